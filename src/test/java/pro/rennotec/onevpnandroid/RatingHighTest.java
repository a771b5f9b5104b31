/*
 * Gives four stars and confirms: the store web page opens and the header switches to info. After
 * connecting, the header stays on info.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.strongswan.android.logic.VpnStateService.State;

public class RatingHighTest extends AppTest {

    @Test
    public void fourStarsOpensStorePageAndMarksRated() {
        launch();
        ((RatingBar) main.findViewById(R.id.ratingBar)).setRating(4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The header change marks that the dialog's positive action has run.
        idleUntil(() -> visible(R.id.header_info));

        // no store app here: the web page
        assertEquals("https://play.google.com/store/apps/details?id=com.joapps.FireVPN", nextStarted().getDataString());
        main.findViewById(R.id.toggleButton).performClick();
        idleUntilState(State.CONNECTED);
        // ConnectTest sees the rating header after connecting; here it stays on info once the user
        // has rated.
        assertTrue(visible(R.id.header_info));
    }
}
