/*
 * Shows a dialog telling the user there is no connection, with one OK button that dismisses it.
 * The host is told through NoConnectionListener from onDismiss, so the notice comes on every
 * dismissal, not only on the button. It is sent only while a listener is attached.
 */
package uk.co.dalsanor.learn2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prometric.odtt.R;

import dialog.BaseDialogFragment;
import timber.log.Timber;

public class NoConnectionDialog extends BaseDialogFragment {
	private NoConnectionListener listener;

	private void onOkClick(View view) {
		DialogHelper.dismissSafely(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			listener = (NoConnectionListener) context;
		} catch (ClassCastException e) {
			// If the host does not implement the listener, the error is logged and listener stays
			// null, so the dialog still works but reports nothing when dismissed.
			Timber.e(e, context + " can implement " + NoConnectionListener.class.getName());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_iap_no_connection, null, false);

		layout.findViewById(R.id.button_ok).setOnClickListener(this::onOkClick);

		final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

		return builder.setView(layout).create();
	}

	@Override
	public void onDetach() {
		listener = null;

		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		final NoConnectionListener aListener = this.listener;
		if (aListener != null) {
			aListener.onNoConnectionDismissed();
		}
	}

	public interface NoConnectionListener {
		void onNoConnectionDismissed();
	}
}
