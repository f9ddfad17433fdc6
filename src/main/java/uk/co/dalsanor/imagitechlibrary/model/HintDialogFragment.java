/*
 * Hint dialog built on ReadingLinksDialog. newInstance stores the hint text and asset link string
 * in the arguments, and onCreateDialog sets the title and message on the superclass's dialog.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import uk.co.dalsanor.learn2.ReadingLinksDialog;

public class HintDialogFragment extends ReadingLinksDialog {



    /**
     * Both strings go into the arguments, so they are restored with the fragment.
     */
    public static HintDialogFragment newInstance(String text, String assetUrlLinks) {
        HintDialogFragment dialogFragment = new HintDialogFragment();
        Bundle b = new Bundle();
        b.putString("content", text);
        b.putString("asset_url_links", assetUrlLinks);
        dialogFragment.setArguments(b);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on the superclass building an AlertDialog, and it throws
        // ClassCastException if it does not.
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Hint");
        dialog.setMessage(getArguments().getString("content"));
        // A touch outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
