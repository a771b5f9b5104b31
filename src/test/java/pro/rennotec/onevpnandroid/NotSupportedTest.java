/*
 * With a consent intent set and unhandled intents made to fail, the toggle's consent request
 * cannot start. The app then shows the not-supported dialog and stays DISABLED.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.VpnStateService.State;

import pro.rennotec.onevpnandroid.manager.VpnManager;

public class NotSupportedTest extends AppTest {

    @Test
    public void deviceWithoutVpnDialogShowsNotSupported() {
        // a device whose system has no VPN consent dialog
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONFIRM"));
        launch();
        // Makes starting an intent that no registered activity handles throw, as on a device
        // without the dialog.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.toggleButton).performClick();
        // The dialog may appear after the click returns, so the test waits for it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(main.getString(R.string.vpn_not_supported_title), dialog.getTitle().toString());
        assertEquals(main.getString(R.string.vpn_not_supported), dialog.getMessage().toString());
        assertEquals(State.DISABLED, VpnManager.getInstance().getVpnState());
    }
}
