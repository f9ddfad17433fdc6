package dialog;

import androidx.fragment.app.DialogFragment;

/** Base of the app's dialogs (also imported as dialogs.BaseDialogFragment): an AndroidX DialogFragment. */
public class BaseDialogFragment extends DialogFragment {
}
