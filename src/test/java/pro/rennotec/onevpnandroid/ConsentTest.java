/*
 * With a consent intent set as the prepare result, the toggle asks for consent with request code
 * 0. A cancelled answer leaves the VPN DISABLED, and a later OK answer to the same request
 * connects it.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.VpnStateService.State;

import pro.rennotec.onevpnandroid.manager.VpnManager;

public class ConsentTest extends AppTest {

    @Test
    public void declinedConsentStartsNothingGrantedConnects() {
        // A non-null prepare result means the user must consent, unlike AppTest's default.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONFIRM"));
        launch();
        main.findViewById(R.id.toggleButton).performClick();
        // Waits for the start-for-result call instead of assuming it happens during the click.
        idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, consent.requestCode);

        // The same request is answered twice, so the app must accept an OK that comes after a
        // refusal.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        // A plain idle is enough here, because nothing is expected to change after a refusal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.DISABLED, VpnManager.getInstance().getVpnState());

        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        idleUntilState(State.CONNECTED);
        assertEquals("Connected", text(R.id.connection_status_label));
    }
}
