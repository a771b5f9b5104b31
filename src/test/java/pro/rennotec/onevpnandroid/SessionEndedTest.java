/*
 * Connects to fr, whose gateway name does not resolve. The app posts notification 1026, titled
 * "VPN session ended", which opens MainActivity, and goes back to DISABLED with the label showing
 * Disconnected.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.strongswan.android.logic.VpnStateService.State;

import pro.rennotec.onevpnandroid.controller.MainActivity;
import pro.rennotec.onevpnandroid.manager.VpnManager;

public class SessionEndedTest extends AppTest {

    @Test
    public void unresolvableGatewayEndsSessionWithNotice() {
        launch();
        // France's only gateway has a name that does not resolve
        VpnManager.getInstance().setCurrentLocation(VpnManager.getInstance().getLocationByName("fr"));
        main.findViewById(R.id.toggleButton).performClick();
        // Robolectric's shadow records every notification the app posts through this manager.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits on the notification, which comes only after the failed attempt.
        idleUntil(() -> notifications.getNotification(1026) != null);

        Notification notice = notifications.getNotification(1026);
        assertEquals("VPN session ended", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent is a PendingIntent; its saved intent names the activity it opens.
        assertEquals(MainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(State.DISABLED, VpnManager.getInstance().getVpnState());
        assertEquals("Disconnected", text(R.id.connection_status_label));
    }
}
