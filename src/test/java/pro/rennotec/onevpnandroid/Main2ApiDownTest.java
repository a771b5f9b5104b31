package pro.rennotec.onevpnandroid;

import android.widget.ListView;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import api.ApiServer;

public class Main2ApiDownTest extends AppTest {

    @Test
    public void listShowsOnceApiIsBack() throws Exception {
        // The server is stopped before the screen opens, so its first fetch fails.
        server.stop();
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.main_vpn_server_list_view);
        // The screen must retry on its own once the server is back on its new port.
        server = ApiServer.start(0);
        System.setProperty("api.url", server.url());
        // the next try fetches the list, whose locations report their latency as they are measured
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
