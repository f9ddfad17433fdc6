/*
 * Asks whether to remove or keep the user's activity data and reports the choice to the host
 * activity, which must implement RemoveDataListener. The listener is captured in onAttach and
 * cleared in onDetach, so the button callbacks rely on the dialog being attached.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.prometric.odtt.R;

import dialog.BaseDialogFragment;

/**
 * Confirms if a user wishes to remove their activity data
 */
public class RemoveDataDialog extends BaseDialogFragment {
  private RemoveDataListener listener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that does not implement the listener fails here with a ClassCastException naming
      // the activity and the required interface.
      listener = (RemoveDataListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement "
          + RemoveDataListener.class.getName());
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.remove_data_title)
        .setMessage(R.string.remove_data_message)
        .setPositiveButton(R.string.remove_data, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Both buttons dismiss the dialog first and then notify the listener.
            dialog.dismiss();
            listener.onRemoveData();
          }
        })
        .setNegativeButton(R.string.remove_data_negative, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            listener.onKeepData();
          }
        })
        .create();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropping the reference keeps the dialog from holding on to the detached activity.
    listener = null;
  }

  public interface RemoveDataListener {
    /**
     * Invoked when the use chooses to remove their data
     */
    void onRemoveData();

    /**
     * Invoked when the user chooses to keep their data
     */
    void onKeepData();
  }
}
