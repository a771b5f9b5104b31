/*
 * Drives a full connect from MainActivity. The toggle starts the VPN, and the status label shows
 * Connecting… and then Connected. The header shows the rating view, the map camera gets its
 * target, and an ad shows. The drawer's switch item then disconnects.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.joapps.FireVPN.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.strongswan.android.logic.VpnStateService.State;

public class ConnectTest extends AppTest {

    /**
     * Written from the map's async callback; it is an array so the lambda can assign to it.
     */
    private final LatLng[] camera = new LatLng[1];

    @Test
    public void toggleConnectsAndDrawerSwitchDisconnects() {
        launch();
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.connection_status_label)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Records every label change after launch, so the equality assert below also proves
            // that no other text was shown in between.
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        main.findViewById(R.id.toggleButton).performClick();
        idleUntilState(State.CONNECTED);

        assertEquals(List.of("Connecting…", "Connected"), shown);
        assertEquals("localhost  Germany", text(R.id.header_status_subtitle));
        assertTrue(visible(R.id.header_rating));
        assertTrue(visible(R.id.ripple_view));
        MapFragment map = (MapFragment) main.getFragmentManager().findFragmentById(R.id.map);
        // The camera target can only be read once the map is ready, hence getMapAsync and the wait
        // that follows.
        map.getMapAsync(googleMap -> camera[0] = googleMap.getCameraPosition().target);
        idleUntil(() -> camera[0] != null);
        // Compared with a tolerance of 0.001 degrees, since the target is a double.
        assertEquals(52.52, camera[0].latitude, 0.001);
        // once the map is there, an interstitial ad shows
        idleUntil(() -> InterstitialAd.shown == 1);

        // The switch item disconnects; idleUntilState then waits for DISABLED.
        main.findViewById(R.id.menu_switch).performClick();
        idleUntilState(State.DISABLED);
        assertEquals("Disconnected", text(R.id.connection_status_label));
    }
}
