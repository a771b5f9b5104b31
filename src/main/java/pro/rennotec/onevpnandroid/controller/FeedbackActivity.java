/*
 * Collects an email and a feedback message, validates both, and POSTs them to the API's "feedback"
 * endpoint through the shared Volley request queue held by AppManager. While the request is
 * pending, the form is hidden and a progress view is shown. The `request` field works as an
 * in-flight guard: submit clicks are ignored while it is set. It is cleared on any failure so the
 * user can retry, and it stays set on success because the activity then finishes.
 */
package pro.rennotec.onevpnandroid.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.joapps.FireVPN.R;

import java.util.HashMap;
import java.util.Map;

import pro.rennotec.onevpnandroid.manager.AppManager;
import pro.rennotec.onevpnandroid.manager.BaseManager;
import pro.rennotec.onevpnandroid.manager.UtilManager;

public class FeedbackActivity extends BaseActivity {
    private static String TAG = "FeedbackActivity";
    private EditText emailField;
    EditText contentField;
    private View formView;
    private View progressView;
    /**
     * Non-null from the moment a submission is built until it fails, which blocks duplicate
     * submissions.
     */
    private StringRequest request;





    /**
     * Shows the progress UI and hides the feedback form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    final void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at the start and set again when the animation ends, so each view
            // ends in the requested state.
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        emailField = (EditText) findViewById(R.id.email);
        contentField = (EditText) findViewById(R.id.content);
        formView = findViewById(R.id.feedback_form);
        progressView = findViewById(R.id.feedback_progress);
        Button mSubmitButton = (Button) findViewById(R.id.feedback_submit_button);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made while a submission is pending do nothing.
                if (request == null) {

                    // Reset errors.
                    emailField.setError(null);
                    contentField.setError(null);


                    // Store values at the time of the submit attempt.
                    final String email = emailField.getText().toString();
                    final String content = contentField.getText().toString();

                    // The email check runs after the content check and overwrites focusView, so if
                    // both fail, focus goes to the email field.
                    boolean cancel = false;
                    View focusView = null;

                    // Check for a valid content length, if the user entered one.
                    if (!TextUtils.isEmpty(content) && !isContentValid(content)) {
                        contentField.setError(getString(R.string.error_invalid_content_length));
                        focusView = contentField;
                        cancel = true;
                    }

                    // Check for a valid email address.
                    if (!isEmailValid(email)) {
                        emailField.setError(getString(R.string.error_invalid_email));
                        focusView = emailField;
                        cancel = true;
                    }

                    if (cancel) {
                        // There was an error; don't submit and focus the last
                        // form field with an error.
                        focusView.requestFocus();
                    } else {
                        // Show a progress spinner and send the feedback.
                        showProgress(true);
                        // The endpoint is the base API URL from BaseManager with "feedback"
                        // appended.
                        String url = BaseManager.apiURL() + "feedback";

                        // The final map is captured by the getParams override below; Volley
                        // form-encodes what getParams returns as the POST body.
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("platform", "android");
                        params.put("email", email);
                        params.put("content", content);

                        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                showProgress(false);
                                String success = UtilManager.getInstance().getJsonField(response, "success");
                                // Success is decided by the JSON "success" field being the string
                                // "true"; any other value is handled as a server-side failure.
                                if (success.equals("true")) {
                                    finish();

                                    // The snackbar runs 500 ms later on the main activity's drawer
                                    // layout, got through AppManager, because this activity has
                                    // just finished.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Snackbar
                                                    .make(AppManager.getInstance().getMainActivity().findViewById(R.id.drawer_layout), R.string.feedback_sent, Snackbar.LENGTH_LONG)
                                                    .show();
                                        }
                                    }, 500);



                                } else {
                                    // Clearing the guard lets the user change the message and
                                    // submit again.
                                    request = null;

                                    contentField.setError(getString(R.string.error_message));
                                    contentField.requestFocus();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                error.printStackTrace();
                                showProgress(false);
                                // A network or HTTP error clears the guard so the form can be
                                // submitted again.
                                request = null;

                                contentField.setError(getString(R.string.error_message));
                                contentField.requestFocus();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {

                                return params;
                            }

                            ;
                        };

                        // Add the request to the RequestQueue.
                        AppManager.getInstance().addToRequestQueue(request);


                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen; the item still goes on to the superclass.
        if (id == android.R.id.home) {

            finish();

        }
        return super.onOptionsItemSelected(item);
    }


    private boolean isEmailValid(String email) {
        // Only the length is checked: any email under 10000 characters passes, the empty string
        // included.
        return email.length() < 10000;
    }

    private boolean isContentValid(String content) {
        // For example, 9999 characters is accepted and 10000 is rejected with the content-length
        // error.
        return content.length() < 10000;
    }


}
