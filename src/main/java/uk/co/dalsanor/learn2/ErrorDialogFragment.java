/*
 * Dialog fragment that carries a title and a message resource id in its arguments and builds the
 * error dialog from them when shown.
 */
package uk.co.dalsanor.learn2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import dialog.BaseDialogFragment;

public class ErrorDialogFragment extends BaseDialogFragment {
	public static ErrorDialogFragment newInstance(int title, int message) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreateDialog; an absent key reads there as 0.
		args.putInt("title_res", title);
		args.putInt("content_res", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final Bundle args = getArguments();
		return ErrorDialogBuilder.create(
				activity,
				args.getInt("title_res"),
				args.getInt("content_res"));
	}
}
