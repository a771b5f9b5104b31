/*
 * Sends a filled feedback form and checks three things: the form closes, MainActivity shows a
 * thank-you snackbar, and the server received exactly the platform, email and content fields.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.joapps.FireVPN.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import pro.rennotec.onevpnandroid.controller.FeedbackActivity;

public class FeedbackSentTest extends AppTest {

    @Test
    public void sentFeedbackClosesFormAndShowsNotice() {
        // MainActivity is launched first because the notice shows on its views, not on the form's.
        launch();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.email)).setText("user@example.org");
        ((EditText) feedback.findViewById(R.id.content)).setText("Fast and simple");
        feedback.findViewById(R.id.feedback_submit_button).performClick();

        idleUntil(() -> {
            // The snackbar's text view exists only once the snackbar is shown, hence the null
            // check.
            TextView notice = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
            return notice != null && "Thank you for your feedback!".equals(notice.getText().toString());
        });
        assertEquals(true, feedback.isFinishing());
        // Map equality ignores order but needs the same keys, so any extra field sent would fail;
        // "platform" is not typed into the form.
        assertEquals(Map.of("platform", "android", "email", "user@example.org", "content", "Fast and simple"),
                server.feedback.get(0));
    }
}
