package dialog;

import androidx.fragment.app.DialogFragment;

/** Base of the app's dialogs: an AndroidX DialogFragment. */
public class BaseDialogFragment extends DialogFragment {
}
