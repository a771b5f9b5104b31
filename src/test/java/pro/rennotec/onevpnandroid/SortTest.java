/*
 * Checks that the location list leaves out the restricted location and orders the rest by rising
 * latency.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pro.rennotec.onevpnandroid.manager.VpnManager;
import pro.rennotec.onevpnandroid.object.Location;

public class SortTest extends AppTest {

    @Test
    public void restrictedLeftOutFastestFirst() {
        launch();
        List<Location> locations = new ArrayList<>();
        // names are read at once with no idling, so the test relies on the callback running before
        // getAllLocations returns.
        VpnManager.getInstance().getAllLocations((result, error) -> locations.addAll(result));

        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            names.add(location.getName());
        }
        // de's gateway answers, us has one of two, fr none; cn is restricted
        assertEquals(List.of("de", "us", "fr"), names);
        // Strict comparisons, so two equal latencies would fail the test.
        assertTrue(locations.get(0).getLatency() < locations.get(1).getLatency());
        assertTrue(locations.get(1).getLatency() < locations.get(2).getLatency());
    }
}
