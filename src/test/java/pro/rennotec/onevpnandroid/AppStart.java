package pro.rennotec.onevpnandroid;

import com.joapps.FireVPN.R;

import org.junit.Test;

import pro.rennotec.onevpnandroid.manager.VpnManager;

// The start (not a test): launches the app against the API server stand-in and prints its main screen.
public class AppStart extends AppTest {

    @Test
    public void start() {
        System.out.println("API server stand-in at " + server.url());
        launch();
        // a second more for the static/ip answer
        long end = System.currentTimeMillis() + 1000;
        // idleUntil asserts at the end. Its 300 rounds of at least 10 ms give over three seconds,
        // so one second always passes.
        idleUntil(() -> System.currentTimeMillis() > end);
        System.out.println("VPN state: " + text(R.id.connection_status_label));
        // The header is info if shown, else rating; if neither is shown it prints as loading.
        System.out.println("Header: " + (visible(R.id.header_info) ? "info" : visible(R.id.header_rating) ? "rating" : "loading"));
        System.out.println("  " + text(R.id.header_status_title));
        System.out.println("  " + text(R.id.header_status_subtitle));
        // launch waits for a current location, so this is not null.
        System.out.println("Location: " + VpnManager.getInstance().getCurrentLocation().getDisplayName());
    }
}
