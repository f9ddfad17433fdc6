/*
 * Shows a two-button confirmation asking whether to mark all questions. The host activity must
 * implement MarkAllListener, which onAttach enforces. "Mark all" calls onMarkAllConfirmed on the
 * host, and "Not yet" only dismisses the dialog. The listener is dropped in onDetach, so the
 * fragment holds no reference to the activity once detached.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class MarkTestDialogFragment extends DialogFragment {
    private MarkAllListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that doesn't implement the interface fails here, at attach time, with a
            // message naming the activity and the interface it needs.
            this.listener = (MarkAllListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + MarkAllListener.class.getName());
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                 .setTitle("Mark test?")
                 .setMessage("Do you want to mark all the questions?")
                 .setPositiveButton("Mark all", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         // The dialog dismisses itself after a button press, so only the callback
                         // is needed here.
                         listener.onMarkAllConfirmed();
                     }
                 })
                 .setNegativeButton("Not yet", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                     }
                 });
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the old activity; onAttach sets
        // it again on reattach.
        this.listener = null;
    }

    public interface MarkAllListener {

        void onMarkAllConfirmed();

    }

}
