package com.fenbevia.vpndefender.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpndefender.R;

/**
 * Dialog fragment that might be used to show error message.
 * 
 * 
 */
public final class ErrorDialogFragment extends DialogFragment {
	/**
	 * Positive button click listener.
	 */
	private DialogInterface.OnClickListener listener;

	/**
	 * Indicates if positive button is added to the dialog.
	 */
	private boolean hasConfirm = false;

	/**
	 * Shows dialog for new version.
	 * 
	 * @param activity Activity to show dialog from.
	 * @param dialogTitle Dialog title.
	 * @param dialogMessage Dialog message.
	 * @param confirmButtonTitle Confirm button title.
	 * @param errorButtonTitle Button title.
	 * @param listen click listener
	 */

	public static void showNewVersionDialog(final Activity activity,
			final int dialogTitle, final int dialogMessage,
			final int confirmButtonTitle, final int errorButtonTitle,
			final DialogInterface.OnClickListener listen) {
		// The int parameters are not used. Title, message and button texts always come from fixed
		// resources, and only the listener is passed through.
		ErrorDialogFragment.showDialog(activity, activity.getResources()
				.getString(R.string.new_version_title), activity
				.getResources().getString(R.string.new_version_message),
				activity.getResources().getString(android.R.string.ok),
				activity.getResources().getString(android.R.string.cancel),
				listen);
	}

	/**
	 * Show dialog accordingly to ErrorMessage. If ErrorMessage has retry
	 * option, dialog with Retry and Cancel buttons is shown. If ErrorMessage
	 * has no retry option, a non-cancelable dialog with a Cancel button is
	 * shown.
	 * 
	 * @param activity
	 *            Activity to show error from.
	 * @param error
	 *            Error message to be shown.
	 */
	public static void showVpnError(final Activity activity,
			final ErrorMessage error) {

		// Retryable errors get a Retry confirm button handled by CancelVpnDialogListener, plus a
		// Cancel button that dismisses.
		if (error.hasRetryAction()) {
			DialogInterface.OnClickListener listener = new CancelVpnDialogListener();

			String confirmBtnTitle = activity.getResources().getString(
					R.string.retry);
			String errorBtnTitle = activity.getResources().getString(
					android.R.string.cancel);
			ErrorDialogFragment.showDialog(activity, error.getTitle(),
					error.getMessage(), confirmBtnTitle, errorBtnTitle,
					listener);

		} else {
			// This path never sets hasConfirm, so the dialog shows only Cancel and cannot be
			// cancelled. The ConfirmId text is stored but never displayed.
			final Bundle vpnArguments = new Bundle();
			vpnArguments.putString("VpnNotSupportedError.MessageId",
					error.getMessage());
			vpnArguments.putString("VpnNotSupportedError.TitleId",
					error.getTitle());
			vpnArguments.putString("VpnNotSupportedError.ConfirmId", activity
					.getResources().getString(android.R.string.ok));
			vpnArguments.putString("VpnNotSupportedError.ErrorId", activity
					.getResources().getString(android.R.string.cancel));
			final ErrorDialogFragment dialog = new ErrorDialogFragment();
			dialog.setArguments(vpnArguments);
			final FragmentTransaction transact = activity.getFragmentManager()
					.beginTransaction();
			transact.add(dialog, null);
			// commitAllowingStateLoss lets the dialog be added even after the activity has saved
			// its state. In that case the add may not be restored.
			transact.commitAllowingStateLoss();
		}
	}

	/**
	 * Shows new dialog using given values for Dialog title, Dialog message,
	 * Button titles and listener.
	 * 
	 * @param activity
	 *            Activity to show dialog from.
	 * @param dialogTitle
	 *            Dialog title.
	 * @param dialogMessage
	 *            Dialog message.
	 * @param confirmButtonTitle
	 *            Confirm button title.
	 * @param errorTitle
	 *            Button title.
	 * @param listen
	 *            click listener
	 */

	public static void showDialog(final Activity activity,
			String dialogTitle, String dialogMessage,
			final String confirmButtonTitle, final String errorTitle,
			final DialogInterface.OnClickListener listen) {
		final Bundle vpnArguments = new Bundle();
		vpnArguments.putString("VpnNotSupportedError.MessageId", dialogMessage);
		vpnArguments.putString("VpnNotSupportedError.TitleId", dialogTitle);
		final ErrorDialogFragment dialog = new ErrorDialogFragment();
		dialog.setArguments(vpnArguments);
		// listener and hasConfirm are plain fields, not arguments. A fragment recreated by the
		// framework comes back with no listener, hasConfirm false, no positive button, and no way
		// to cancel.
		dialog.listener = listen;

		// A null confirm title gives no positive button and a dialog that cannot be cancelled.
		if (confirmButtonTitle != null) {
			dialog.hasConfirm = true;
			vpnArguments.putString("VpnNotSupportedError.ConfirmId",
					confirmButtonTitle);
		}
		if (errorTitle != null) {
			vpnArguments.putString("VpnNotSupportedError.ErrorId", errorTitle);
		}

		final FragmentTransaction transact = activity.getFragmentManager()
				.beginTransaction();
		transact.add(dialog, null);
		transact.commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final String message = args.getString("VpnNotSupportedError.MessageId");
		final String title = args.getString("VpnNotSupportedError.TitleId");
		final String confirm = args.getString("VpnNotSupportedError.ConfirmId");
		final String error = args.getString("VpnNotSupportedError.ErrorId");

		// The negative button always just dismisses, whatever listener was supplied.
		final DialogInterface.OnClickListener dismiss = new DismissDialogListener(this);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity())
				.setTitle(title)
				.setMessage(message)
				.setCancelable(hasConfirm)
				.setNegativeButton(error, dismiss);

		if (hasConfirm) {
			// Without a listener, the confirm button also just dismisses.
			builder.setPositiveButton(confirm, (listener == null) ? dismiss
					: listener);
		}
		return builder.create();
	}
}
