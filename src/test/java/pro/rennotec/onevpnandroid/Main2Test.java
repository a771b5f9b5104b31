/*
 * Drives Main2Activity. Its three-row list labels rows "Location : <name>". Tapping fr updates the
 * current location and IP texts. Tapping de and connecting shows CONNECTED with server de-1 and IP
 * localhost, and disconnecting shows DISABLED.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Main2Test extends AppTest {

    private Main2Activity screen;

    /**
     * Reads from screen, whereas AppTest's text reads from main.
     */
    private String text2(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseLocationAndConnect() {
        launch();
        screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.main_vpn_server_list_view);
        // The adapter may be set only once the list arrives, so both null and the count are
        // checked.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Builds row 2 through the adapter instead of reading a laid-out child.
        TextView name = (TextView) list.getAdapter().getView(2, null, list).findViewById(android.R.id.text1);
        assertEquals("Location : fr", name.getText().toString());

        // A null view with position and id 2 is enough for the item click listener.
        list.performItemClick(null, 2, 2);
        // Waits for the IP text from the static/ip answer before reading the location label.
        idleUntil(() -> text2(R.id.main_ip_textview).contains("City Berlin"));
        assertEquals("France", text2(R.id.main_current_location_textview));

        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.main_connect_button).performClick();
        idleUntil(() -> text2(R.id.main_vpn_state_textview).equals("CONNECTED"));
        assertEquals("de-1", text2(R.id.main_current_vpn_server_textview));
        idleUntil(() -> text2(R.id.main_ip_textview).equals("localhost"));

        screen.findViewById(R.id.main_disconnect_button).performClick();
        idleUntil(() -> text2(R.id.main_vpn_state_textview).equals("DISABLED"));
    }
}
