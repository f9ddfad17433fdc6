/*
 * Base for question screens that play a voiceover. While playback runs, the question text is
 * painted with a gradient that fades toward its far corner, and an audio indicator is shown next
 * to the question bar. setVoiceoverPlaying switches this on or off and defers the painting to the
 * next pre-draw. Long presses on an answer row or on the question bar become numeric action codes
 * sent to the host activity, which must implement PageFragmentCallbacks and is held only between
 * attach and detach.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.OneShotPreDrawListener;

import com.prometric.odtt.R;

import app.quiz.AnswerableItem;
import app.wizard.WizardPage;

import java.util.List;

import uk.co.dalsanor.mathete.model.MVQuestion;

import questions.BaseQuestionFragment;
import callbacks.PageFragmentCallbacks;

import logging.Logger;

public abstract class AVoiceoverQuestionFragment<Q extends MVQuestion,BasePage extends WizardPage<BasePage>,QuestionPage extends AnswerableItem<Q>> extends BaseQuestionFragment<Q,BasePage,QuestionPage> implements AdapterView.OnItemLongClickListener {
    protected View questionBar;
    protected PageFragmentCallbacks<Q> callbacks;
    private View audioIndicator;
    /**
     * Opaque copy of the current text color, recomputed each time the highlight starts.
     */
    private int highlightColor;
    /**
     * Created on the first start of playback and reused after that; it stays null until then, so a
     * stop before any start hides nothing.
     */
    private SingleIndicatorAnimatorHelper indicatorAnimator;

    /**
     * Runs from a pre-draw callback so the text view's width and height are already measured. The
     * gradient runs corner to corner: fully opaque up to 80% and fading to transparent at the end,
     * and CLAMP keeps the end colors beyond that range.
     */
    private void applyHighlight(boolean start) {

        if (start) {
            int color = textView.getCurrentTextColor();
            highlightColor = Color.argb(0xff,Color.red(color),Color.green(color),Color.blue(color));
            int alphaColor = Color.argb(0,Color.red(color),Color.green(color),Color.blue(color));

            Shader shader = new LinearGradient(0, 0, textView.getWidth(), textView.getHeight(),
                    new int[]{highlightColor, highlightColor, alphaColor},
                    new float[]{ 0, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(shader);


        }

        if (indicatorAnimator != null) {
            if (start) {
                indicatorAnimator.show();
            } else {
                indicatorAnimator.hide();
            }
        }

    }

    public void setItemState(int position, boolean state) {
        answerAdapter.setItemState(position, state);
        answerAdapter.notifyDataSetChanged();
    }
    public void setVoiceoverPlaying(boolean start) {
        Logger.log("onVoiceoverQuestionPlayback() called with: start = [" + start + "]");
        if (start) {
            if (indicatorAnimator == null) {
                //only create once
                indicatorAnimator = new SingleIndicatorAnimatorHelper(audioIndicator,questionBar);
            }
        } else {
            // The shader is cleared here at once rather than in the deferred call, and invalidate
            // makes the plain text redraw.
            textView.getPaint().setShader(null);
            textView.invalidate();
        }
        OneShotPreDrawListener.add(textView, new Runnable() {
            @Override
            public void run() {
                applyHighlight(start);
            }
        });
    }

    public void stopVoiceover() {
        setVoiceoverPlaying(false);
        setItemState(-1,false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PageFragmentCallbacks))
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        // Both long-press handlers send through callbacks, so they work only while the fragment is
        // attached.
        this.callbacks = (PageFragmentCallbacks<Q>)activity;

    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Q question = questionPage.getQuestion();
        List<Integer> order = question.getOrder();
        // Header rows count in the list position, so they are subtracted; a long press on a header
        // gives a negative position, which the max below turns into the first answer. Example: one
        // header and row 3 pressed gives position 2; with order [3,0,2,1] the original index is 2,
        // which maps to option 4, and any index above 5 maps to 0.
        position = position - ((ListView)parent).getHeaderViewsCount();
        int option;
        // Map the answer's original index to its voiceover option flag
        switch (order.get(Math.max(position, 0))) {
            case 0:
                option = 1;
                break;
            case 1:
                option = 2;
                break;
            case 2:
                option = 4;
                break;
            case 3:
                option = 8;
                break;
            case 4:
                option = 16;
                break;
            case 5:
                option = 8192;
                break;
            default:
                option = 0;
                break;
        }
        callbacks.onQuestionAction(option,question);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These views are found before the superclass setup runs, while listView is used only
        // after that setup.
        questionBar = view.findViewById(R.id.question_bar);

        audioIndicator = view.findViewById(R.id.ic_indicator_audio_question);


        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemLongClickListener(this);
        questionBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the question bar sends the fixed code 2048 for the current
                // question.
                callbacks.onQuestionAction(2048,questionPage.getQuestion());
                return true;
            }
        });
    }
}
