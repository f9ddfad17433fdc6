/*
 * Stretches the dialog's window to the full screen size each time the fragment starts, which comes
 * after the dialog has been created.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that fills the screen.
 */
public class FullscreenDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Both the dialog and its window can be null, for example when the fragment is shown
        // without a dialog; then the layout is left alone.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
