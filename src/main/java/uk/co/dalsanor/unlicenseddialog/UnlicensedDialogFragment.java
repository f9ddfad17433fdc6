/*
 * DialogFragment whose dialog is an AlertDialog with a title, a message and a single button that
 * finishes the host activity.
 */
package uk.co.dalsanor.unlicenseddialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.prometric.odtt.R;

import dialog.BaseDialogFragment;

/**
 * Shown when the licence check refuses the app. It cannot be dismissed; its one button closes the
 * app.
 */
public class UnlicensedDialogFragment extends BaseDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, before the dialog is built, so it applies to the dialog below.
        // Back presses and touches outside the dialog then do nothing.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.unlicensed_dialog_title)
                .setMessage(R.string.unlicensed_dialog_body)
                .setPositiveButton(R.string.unlicensed_dialog_quit, (dialog, which) -> requireActivity().finish())
                .create();
    }
}
