/*
 * Shows a non-cancelable alert with a fixed title and a message chosen by string resource id,
 * closed only by its OK button. showWithMessage stores the id in the fragment's arguments and
 * onCreateDialog reads it back, so the dialog can be rebuilt from those arguments.
 */
package pro.rennotec.onevpnandroid.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;

import com.joapps.FireVPN.R;

public class VpnNotSupportedError extends AppCompatDialogFragment {

	static final String ERROR_MESSAGE_ID = "org.strongswan.android.VpnNotSupportedError.MessageId";
	private static final String DIALOG_TAG = "Dialog";
	
	/**
	 * Show this error as a dialog window.
	 * 
	 * @param activity
	 * 		on which to display the error
	 * @param resId
	 * 		ID of a string resource containing the error message
	 */
	public static void showWithMessage(AppCompatActivity activity, int resId) {
		Bundle args = new Bundle();
		args.putInt(ERROR_MESSAGE_ID, resId);
		VpnNotSupportedError error = new VpnNotSupportedError();
		error.setArguments(args);
		error.show(activity.getSupportFragmentManager(), DIALOG_TAG);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int resId = getArguments().getInt(ERROR_MESSAGE_ID);
		// With cancelable false, back presses and outside touches do not close the dialog; only OK
		// does.
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(
						R.string.vpn_not_supported_title).setMessage(resId)
				.setCancelable(false).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		return dialog;
	}

}
