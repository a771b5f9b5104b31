/*
 * Checks that a fresh launch shows Disconnected with the toggle off and picks de as the current
 * location.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ToggleButton;

import com.joapps.FireVPN.R;

import org.junit.Test;

import pro.rennotec.onevpnandroid.manager.VpnManager;

public class LaunchTest extends AppTest {

    @Test
    public void startShowsDisconnected() {
        launch();
        // Waited for, because the label may be set after launch returns.
        idleUntil(() -> text(R.id.connection_status_label).equals("Disconnected"));
        assertFalse(((ToggleButton) main.findViewById(R.id.toggleButton)).isChecked());
        assertEquals("de", VpnManager.getInstance().getCurrentLocation().getName());
    }
}
