/*
 * Asks the user to confirm leaving a session, showing a message chosen by the caller, and reports
 * a Yes to the host activity. The host must implement LeaveSessionListener. The listener is bound
 * in onAttach and cleared in onDetach, so clicks only reach it while the dialog is attached.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.prometric.odtt.R;

import dialog.BaseDialogFragment;

public class LeaveSessionDialog extends BaseDialogFragment {
    public LeaveSessionListener listener;

    /**
     * The message resource id goes into the arguments rather than a field, so it survives the
     * fragment being recreated.
     */
    public static LeaveSessionDialog newInstance(int messageResId) {
        LeaveSessionDialog fragment = new LeaveSessionDialog();
        Bundle args = new Bundle();
        args.putInt("message_res_id", messageResId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate a fragment; create
     * instances through newInstance so the message argument is set.
     */
    public LeaveSessionDialog() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (LeaveSessionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the host's name, so a host without the interface fails at attach time
            // with a clear message.
            throw new ClassCastException(activity.toString() +
                    " must implement " +
                    LeaveSessionListener.class.getName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_leave_session)
                .setMessage(getArguments().getInt("message_res_id"))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Yes notifies the listener; the dialog closes after either button.
                        listener.onLeaveConfirmed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a detached activity.
        listener = null;
    }

    public interface LeaveSessionListener {
        void onLeaveConfirmed();
    }
}
