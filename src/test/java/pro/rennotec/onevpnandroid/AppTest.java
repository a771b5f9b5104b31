/*
 * Base for the Robolectric tests. Before each test it starts the ApiServer on loopback, points the
 * app at it through the api.url property, hands the app a created VpnStateService when it binds,
 * and makes VPN preparation need no consent. Subclasses call launch to build MainActivity and then
 * drive it with idleUntil, which alternately runs the main looper and sleeps so that work on other
 * threads can finish. text, visible and nextStarted read the result, and the server is stopped
 * after each test.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.VpnStateService;

import api.ApiServer;
import pro.rennotec.onevpnandroid.controller.MainActivity;
import pro.rennotec.onevpnandroid.manager.AppManager;
import pro.rennotec.onevpnandroid.manager.VpnManager;

// Starts the app as its host does, against the API server stand-in on loopback.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected AppManager app;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reports the port actually taken.
        server = ApiServer.start(0);
        // Tests that restart the server set this again, because the new server gets a new port.
        System.setProperty("api.url", server.url());
        app = (AppManager) RuntimeEnvironment.getApplication();
        // the VPN state service, created and bound as Android does
        VpnStateService service = Robolectric.buildService(VpnStateService.class).create().get();
        // A later bind to VpnStateService receives this instance's binder, so the app and the test
        // see one state service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), service.onBind(null));
        // the user gave the app VPN consent before
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // the launcher activity, once the server list is measured and the fastest location chosen
    protected MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> VpnManager.getInstance().getCurrentLocation() != null);
        return main;
    }

    protected void idleUntil(BooleanSupplier done) {
        // At most 300 rounds of 20 ms looper time plus 10 ms real sleep: about 3 s of wall time
        // and 6 s of looper time. The sleep lets server and latency threads make progress.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    protected void idleUntilState(VpnStateService.State state) {
        idleUntil(() -> VpnManager.getInstance().getVpnState() == state);
        // One more idle, so UI updates queued by the state change run before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected Intent nextStarted() {
        // Pops the next started activity, so each call returns a different intent, or null once
        // none are left.
        return shadowOf(app).getNextStartedActivity();
    }
}
