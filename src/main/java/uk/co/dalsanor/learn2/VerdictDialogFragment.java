/*
 * Shows a marking verdict for a question, with audio and close buttons, on top of MarkingDialog.
 * newInstance packs the verdict, content, explanation, links and question into the arguments.
 * onContentInflated puts the verdict in the title view and wires the buttons. The host must be a
 * QuestionActivity, because audio goes to its playAudio and dismissing refreshes its current
 * question.
 */
package uk.co.dalsanor.learn2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prometric.odtt.R;

public class VerdictDialogFragment extends MarkingDialog {
    private void onAudioClicked(View view) {
        returnResult();
    }

    private void onCloseClicked(View view) {
        DialogHelper.dismissSafely(this);
    }

    /**
     * Everything goes into the arguments bundle so the dialog can be rebuilt after recreation; the
     * question is stored as a Parcelable.
     */
    public static MarkingDialog newInstance(
            String urlLinks,
            String verdict,
            String content,
            String explanation,
            TheoryQuestion question
    ) {
        Bundle args = new Bundle();
        args.putString("verdict", verdict);
        args.putString("content", content);
        args.putString("explanation_extra", explanation);
        args.putString("asset_url_links", urlLinks);
        args.putParcelable("question", question);
        MarkingDialog fragment = new VerdictDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AlertDialog.Builder buildDialogBuilder() {
        // Passing getTheme() applies the style set in onCreate to the built dialog.
        return new AlertDialog.Builder(getContext(), getTheme());
    }

    @Override
    protected void onContentInflated(View dialogView) {
        super.onContentInflated(dialogView);

        String verdict = getArguments().getString("verdict");
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(verdict);
        dialogView.findViewById(R.id.button_audio).setOnClickListener(v -> onAudioClicked(v));
        dialogView.findViewById(R.id.button_close).setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style here pairs with setTitle(null) in onCreateDialog, which leaves the
        // verdict text view as the only heading.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog_Alert_Coloured);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(null);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // The activity is null when the fragment is already detached, and then there is no
        // question to refresh.
        if (activity != null) {
            ((QuestionActivity) activity).refreshCurrentQuestion();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        // onStart runs each time the dialog becomes visible, so with auto voiceovers on, the audio
        // plays again after returning to it.
        if (context != null && AppPreferences.isAutoVoiceovers(context)) {
            returnResult();
        }
    }

    protected void returnResult() {
        QuestionActivity parent = (QuestionActivity) getActivity();
        // The cast assumes the host is a QuestionActivity; a null activity makes this a no-op.
        if (parent != null) {
            TheoryQuestion question = getArguments().getParcelable("question");
            parent.playAudio(32768, question);
        }
    }
}
