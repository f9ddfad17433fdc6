package uk.co.dalsanor.imagitechlibrary.util;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

/**
 * A collection of common utility methods for working with dialogs,
 * {@link Dialog}s and {@link androidx.fragment.app.FragmentManager} using transactions.
 */
public class DialogUtils {

    /**
     * Sets a dialog's canceledOnTouchOutside() and returns it. Useful when defining dialogs as
     * a single statement.
     *
     * @param dialog Dialog to set behaviour on.
     * @return The provided argument instance.
     */
    public static Dialog cancelOnTouchOutside(Dialog dialog) {
        // Returns the same instance so a create() call can be wrapped inline, as HelpDialogUtils
        // does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void showDialog(DialogFragment dialog, String tag,
                                  FragmentManager manager) {

        FragmentTransaction ft = manager.beginTransaction();
        // Adds the dialog fragment under tag, so it can be found again through the manager.
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();
    }
}
