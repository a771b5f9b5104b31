/*
 * Opens the server list from the toolbar flag and checks that it has three rows, the second named
 * United States. Tapping that row closes the list, makes us the current location and saves it as
 * JSON under current_location in the vpn_manager preferences.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import pro.rennotec.onevpnandroid.controller.ServerListActivity;
import pro.rennotec.onevpnandroid.manager.VpnManager;

public class ServerListTest extends AppTest {

    @Test
    public void toolbarFlagOpensListAndTapChoosesLocation() {
        launch();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_current_server).getActionView()
                .findViewById(R.id.flag_layout).performClick();
        // The flag click starts ServerListActivity, and its intent is reused to build that screen.
        Intent intent = nextStarted();
        assertEquals(ServerListActivity.class.getName(), intent.getComponent().getClassName());

        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Waits on the child count, because rows appear only once the list is fetched and laid
        // out.
        idleUntil(() -> rows.getChildCount() == 3);
        // Row 1 is us, which SortTest shows comes after de in latency order.
        View row = rows.getChildAt(1);
        assertEquals("United States", ((TextView) row.findViewById(R.id.server_name)).getText().toString());

        row.performClick();
        assertTrue(list.isFinishing());
        assertEquals("us", VpnManager.getInstance().getCurrentLocation().getName());
        // Checked on the raw stored string, so it must be JSON that holds the name.
        assertTrue(app.getSharedPreferences("vpn_manager", 0).getString("current_location", "").contains("\"name\":\"us\""));
    }
}
