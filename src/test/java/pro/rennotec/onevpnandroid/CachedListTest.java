/*
 * Checks that a VpnManager built after the API server stops still has the location chosen before.
 * Its list fetch returns the list kept from the earlier run, together with an error whose
 * statusCode is -1.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pro.rennotec.onevpnandroid.callback.ApiError;
import pro.rennotec.onevpnandroid.manager.VpnManager;
import pro.rennotec.onevpnandroid.object.Location;

public class CachedListTest extends AppTest {

    @Test
    public void restartWithApiDownServesKeptListAndLocation() {
        launch();
        VpnManager.getInstance().setCurrentLocation(VpnManager.getInstance().getLocationByName("us"));
        // Stopped before the new manager is built, so its fetch can only fail.
        server.stop();

        // a new manager reads what the last run kept
        VpnManager restarted = new VpnManager();
        assertEquals("us", restarted.getCurrentLocation().getName());
        List<String> names = new ArrayList<>();
        ApiError[] error = new ApiError[1];
        // One call carries both the kept list and the error.
        restarted.getAllLocations((result, apiError) -> {
            for (Location location : result) {
                names.add(location.getName());
            }
            error[0] = apiError;
        });
        // Waits on the error, which is set in the same callback as the names.
        idleUntil(() -> error[0] != null);
        // kept as the server sent it, before the latency sort
        assertEquals(List.of("de", "fr", "us"), names);
        assertEquals(-1, error[0].statusCode);
    }
}
