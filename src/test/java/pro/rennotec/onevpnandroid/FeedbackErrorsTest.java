/*
 * Checks the failure paths of FeedbackActivity. Sending an empty form, and sending with the server
 * stopped, both show error_message on the content field, record nothing on the server and keep the
 * form open. Content of 10000 characters is refused at once, with no progress shown.
 */
package pro.rennotec.onevpnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.joapps.FireVPN.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import pro.rennotec.onevpnandroid.controller.FeedbackActivity;

public class FeedbackErrorsTest extends AppTest {

    private FeedbackActivity feedback;
    private EditText content;

    @Before
    public void openForm() {
        feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        content = (EditText) feedback.findViewById(R.id.content);
    }

    private void send() {
        feedback.findViewById(R.id.feedback_submit_button).performClick();
    }

    @Test
    public void refusedOrUnreachableShowsErrorAndFormSendsAgain() {
        send();
        idleUntil(() -> content.getError() != null);
        assertEquals(feedback.getString(R.string.error_message), content.getError().toString());
        assertTrue(server.feedback.isEmpty());

        // Stopped so that the second send gets no answer at all.
        server.stop();
        send();
        // Read right after the click, so it is the state while the request is still pending.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_progress).getVisibility());
        idleUntil(() -> content.getError() != null);
        assertEquals(feedback.getString(R.string.error_message), content.getError().toString());
        // The form stays open after a failure, so it can be sent again.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void tooLongContentIsNotSent() {
        content.setText("x".repeat(10000));
        // No idling follows, so the length error must be set during the click itself.
        send();
        assertEquals(feedback.getString(R.string.error_invalid_content_length), content.getError().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.feedback_progress).getVisibility());
    }
}
