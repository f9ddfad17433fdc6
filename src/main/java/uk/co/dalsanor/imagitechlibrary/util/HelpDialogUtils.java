package uk.co.dalsanor.imagitechlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A collection of utility methods for constructing the help dialogs used throughout the app.
 */
public class HelpDialogUtils {

    /**
     * Static helpers only; no instances.
     */
    private HelpDialogUtils() {}

    /**
     * Shows a help dialog to the user.
     *
     * @param context          Context used to build the dialog.
     * @param titleResourceID  ID of the title text to show in the dialog.
     * @param bodyResourceID   ID of the body text to show in the dialog.
     * @param closeResourceID  ID of the close button text to show in the dialog.
     */
    public static void showHelp(Context context, int titleResourceID,
                                int bodyResourceID, int closeResourceID) {

        String messageBody = context.getString(bodyResourceID);
        // Passes false, though the dialog still cancels on an outside touch.
        showHelpMessage(context, titleResourceID, messageBody, closeResourceID, false);
    }

    /**
     * Shows a help dialog to the user.
     *
     * @param context          Context used to build the dialog.
     * @param titleResourceID  ID of the title text to show in the dialog.
     * @param bodyText         CharSequence of the body text to show.
     * @param closeResourceID  ID of the close button text to show in the dialog.
     * @param canCloseOutside  Not used; the dialog is always cancelled on touching outside it.
     */
    public static void showHelpMessage(Context context, int titleResourceID, CharSequence bodyText,
                                       int closeResourceID, boolean canCloseOutside) {

        // Only the title comes from a resource. The body is already text, so callers can pass a
        // formatted or styled CharSequence.
        String title = context.getString(titleResourceID);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(bodyText)
                .setNegativeButton(closeResourceID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog helpDialog = dialogBuilder.create();
        // Applied whatever canCloseOutside says.
        DialogUtils.cancelOnTouchOutside(helpDialog);
        helpDialog.show();
    }
}
