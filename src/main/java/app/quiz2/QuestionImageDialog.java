/*
 * Full-screen dialog that shows a question's image above its answer list. The target fragment must
 * be a BaseQuestionFragment, which turns the question into an image URL for Picasso to load. The
 * parent class finds the question from the "page_key" argument before the image and the answers
 * are bound.
 */
package app.quiz2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import logging.Logger;
import questions.BaseQuestionFragment;

import com.prometric.odtt.R;
import com.squareup.picasso.Picasso;

public class QuestionImageDialog extends TheoryAnswerDialog {
    /**
     * Answers start expanded. Request code 1 is the code the parent's onDismiss passes back to
     * this target fragment.
     */
    public static QuestionImageDialog newInstance(Fragment parentFragment, String key) {

        QuestionImageDialog dialogFrag = new QuestionImageDialog();
        Bundle args = new Bundle();
        args.putString("page_key", key);
        args.putBoolean("show_answers_expanded", true);
        dialogFrag.setArguments(args);
        dialogFrag.setTargetFragment(parentFragment, 1);
        return dialogFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sets the inherited view fields here, so they are ready by the time onViewCreated runs in
        // the parent and in this class.
        View root = inflater.inflate(R.layout.fragment_question_dialog, container, false);
        root.setOnClickListener(toggleListener);
        questionImage = root.findViewById(R.id.questionImage);
        View buttonClose = root.findViewById(R.id.button_close);
        answerList = root.findViewById(android.R.id.list);
        titleView = root.findViewById(R.id.question_text);
        final Dialog dialog = requireDialog();
        // The close button and the image itself both dismiss the dialog.
        View.OnClickListener dismissOnClick = view -> dismissDialog(dialog, view);
        buttonClose.setOnClickListener(dismissOnClick);
        questionImage.setOnClickListener(dismissOnClick);

        return root;
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first, because the parent resolves question, which getImagePath needs.
        super.onViewCreated(view, savedInstanceState);

        // Any failure, such as a missing target or one that is not a BaseQuestionFragment, is
        // logged, and the answers are still shown.
        try {
            BaseQuestionFragment imageUrlProvider = (BaseQuestionFragment) getTargetFragment();
            String relativeUrl = imageUrlProvider.getImagePath(question);
            String url = imageUrlProvider.getImageUrl(relativeUrl);
            Picasso.get()
                    .load(url)
                    .into(questionImage);
        } catch (Exception e) {
            Logger.error(e, "Can't bind image to ImageView");
        }

        populateAnswers();
    }
}
