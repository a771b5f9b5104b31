/*
 * Gives three stars and confirms: FeedbackActivity starts, the header switches to info, and the
 * user is not marked as rated.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;

import com.joapps.FireVPN.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pro.rennotec.onevpnandroid.controller.FeedbackActivity;
import pro.rennotec.onevpnandroid.manager.UtilManager;

public class RatingLowTest extends AppTest {

    @Test
    public void belowFourStarsOpensFeedback() {
        launch();
        ((RatingBar) main.findViewById(R.id.ratingBar)).setRating(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> visible(R.id.header_info));

        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        // isUserRated stays false after three stars; RatingHighTest covers the four-star case.
        assertFalse(UtilManager.getInstance().isUserRated());
    }
}
