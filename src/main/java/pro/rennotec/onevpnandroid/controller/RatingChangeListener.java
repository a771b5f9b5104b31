/*
 * Reacts to the rating bar in the home header. A rating of 4 or more asks the user to review on
 * Google Play; anything lower offers the feedback screen instead. In both dialogs, the positive
 * button and the dismiss listener switch the header to the info panel. Whether the user accepts,
 * cancels or taps outside, the rating header is gone once the dialog closes.
 */
package pro.rennotec.onevpnandroid.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.RatingBar;

import com.joapps.FireVPN.R;

import pro.rennotec.onevpnandroid.manager.UtilManager;

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    /**
     * Used to switch headers, while activity below is the dialog context and starts
     * FeedbackActivity. MainActivity passes the same instance for both.
     */
    final MainActivity mainActivity;
    final MainActivity activity;

    RatingChangeListener(MainActivity ma, MainActivity activity) {
        mainActivity = ma;
        this.activity = activity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
        // The threshold is inclusive, so 4.0 and 5.0 take the review path while 3.5 falls through
        // to the feedback dialog.
        if (ratingValue >= 4) {

            new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setMessage(R.string.rating_alert_review_content)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.menu_rate_us, new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            UtilManager.getInstance().openGooglePlay();
                            // The dismiss listener also runs when the dialog closes, so this may
                            // run twice. showHeader(201) gives the same result each time.
                            mainActivity.showHeader(201);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            mainActivity.showHeader(201);
                        }
                    })
                    .show();

            return;
        }
        // Reached only for ratings below 4.
        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(R.string.rating_alert_feedback_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_feedback, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, FeedbackActivity.class);
                        activity.startActivity(intent);
                        mainActivity.showHeader(201);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        mainActivity.showHeader(201);
                    }
                })
                .show();
    }
}
