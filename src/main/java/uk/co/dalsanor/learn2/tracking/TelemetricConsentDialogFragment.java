/*
 * Shows a consent dialog that cannot be cancelled, whose two buttons report a yes or no answer to
 * the host Activity and then close the dialog. onAttach takes the host as the ConsentListener,
 * onCreateDialog inflates the layout and binds the click handlers through ButterKnife, and
 * onResult passes on the answer. onDestroyView and onDetach then release the binding and the host.
 */
package uk.co.dalsanor.learn2.tracking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prometric.odtt.R;

import dialog.BaseDialogFragment;

import uk.co.dalsanor.learn2.DialogHelper;

public class TelemetricConsentDialogFragment extends BaseDialogFragment {

    private Unbinder unbinder;

    private ConsentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a message naming the required interface, rather than on
            // the first click.
            listener = (ConsentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Dialog requires a context/Activity implementing " + ConsentListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prevent the dialog from being cancelled
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed because the AlertDialog takes the view through setView.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_telemetric_consent, null, false);
        // The returned Unbinder is kept for onDestroyView, so that method relies on this one
        // having run first.
        unbinder = ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment no longer holds the Activity.
        listener = null;
    }

    @OnClick({R.id.button_accept, R.id.button_decline})
    public void onResult(View view) {
        // Any other bound view, which here is only the decline button, counts as a refusal.
        final boolean consented = view.getId() == R.id.button_accept;
        listener.onConsentChanged(consented);
        DialogHelper.dismissSafely(this);
    }

    /**
     * Must be implemented by the Activity the dialog is attached to.
     */
    public interface ConsentListener {
        void onConsentChanged(boolean answer);
    }
}
