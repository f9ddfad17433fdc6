/*
 * Shows a cancelable dialog that asks whether to change the test type and reports the choice to
 * the hosting context through ChangeTypeListener. The listener is taken from the context in
 * onAttach and cleared in onDetach. Each button notifies the listener, if one is set, and then
 * dismisses the dialog.
 */
package uk.co.dalsanor.learn2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prometric.odtt.R;

import dialog.BaseDialogFragment;

public class ChangeTestTypeDialog extends BaseDialogFragment {
	private ChangeTypeListener listener;

	private void onNegativeClick(View view) {
		if (listener != null) {
			listener.onChangeTypeCancelled();
		}

		DialogHelper.dismissSafely(this);
	}

	private void onPositiveClick(View view) {
		if (listener != null) {
			listener.onChangeTypeConfirmed();
		}

		DialogHelper.dismissSafely(this);
	}

	public static ChangeTestTypeDialog newInstance() {
		Bundle args = new Bundle();

		ChangeTestTypeDialog newDialog = new ChangeTestTypeDialog();
		newDialog.setArguments(args);
		return newDialog;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host context must implement ChangeTypeListener; otherwise this cast throws
		// ClassCastException and attaching fails.
		listener = (ChangeTypeListener) context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		// Cancelling the dialog, for example with back, reports the same cancel as the negative
		// button, through the listener set in onAttach.
		listener.onChangeTypeCancelled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCancelable(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_changing_test_type, null, false);
		view.findViewById(R.id.button_change_type_negative).setOnClickListener(this::onNegativeClick);
		view.findViewById(R.id.button_change_type_positive).setOnClickListener(this::onPositiveClick);

		return new AlertDialog.Builder(getActivity()).setView(view).create();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		listener = null;
	}

	public interface ChangeTypeListener {
		void onChangeTypeConfirmed();

		void onChangeTypeCancelled();
	}
}
