package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.joapps.FireVPN.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.strongswan.android.logic.VpnStateService.State;

import api.ApiServer;
import pro.rennotec.onevpnandroid.controller.MainActivity;
import pro.rennotec.onevpnandroid.manager.VpnManager;
import pro.rennotec.onevpnandroid.object.Location;

public class ListWhileConnectedTest extends AppTest {

    @Test
    public void listArrivingWhileConnectedKeepsVpn() throws Exception {
        launch();
        main.findViewById(R.id.toggleButton).performClick();
        idleUntilState(State.CONNECTED);
        server.stop();
        // the next run starts with the API down, on the kept list and location, and binds the VPN
        VpnManager restarted = new VpnManager();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> restarted.getVpnState() == State.CONNECTED);
        // The new server has a new port, so api.url is set again before the list is requested.
        server = ApiServer.start(0);
        System.setProperty("api.url", server.url());

        // the server list is fetched now, with the kept location in it
        ArrayList<Location> list = new ArrayList<>();
        // A list arriving while connected must neither change nor drop the connection.
        restarted.getAllLocations((result, error) -> list.addAll(result));
        idleUntil(() -> !list.isEmpty());
        // Draining the main looper lets any reaction to the new list run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.CONNECTED, restarted.getVpnState());
        assertEquals("Connected", text(R.id.connection_status_label));
    }
}
