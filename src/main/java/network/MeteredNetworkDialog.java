/*
 * Dialog that asks whether to allow a data connection over a metered network; the message resource
 * travels in the arguments and the Allow button reports to the host activity.
 */
package network;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks before streaming over a metered network; allowing tells the host ObservingActivity.
 */
public class MeteredNetworkDialog extends DialogFragment {

    public static MeteredNetworkDialog newInstance(int messageRes) {
        MeteredNetworkDialog dialog = new MeteredNetworkDialog();
        Bundle args = new Bundle();
        // The message is kept in the arguments rather than a field, so it is still there when the
        // system re-creates the dialog.
        args.putInt("message", messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getInt("message"))
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A host that is not an ObservingActivity gets no callback, and the dialog
                        // still closes.
                        if (getActivity() instanceof ObservingActivity) {
                            ((ObservingActivity) getActivity()).onDataConnectionAllowed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
