/*
 * Shows a message resource read from the arguments with a single OK button, which closes the
 * dialog and does nothing else.
 */
package network;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user that what they asked for needs a connection; only closes.
 */
public class OfflineDialog extends DialogFragment {

    public static OfflineDialog newInstance(int messageRes) {
        OfflineDialog dialog = new OfflineDialog();
        Bundle args = new Bundle();
        // The message lives in the arguments so that it survives re-creation; a dialog built
        // without newInstance has no arguments, and requireArguments then throws.
        args.putInt("message", messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getInt("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
