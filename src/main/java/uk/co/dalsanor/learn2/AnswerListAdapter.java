/*
 * Binds answer rows for a question list, styling each row by whether it was chosen, is the right
 * answer or is a wrong one, and overlays the read-aloud indicator. The base adapter calls the
 * three bind hooks. Each hook sets the marker icon and row background, then applyGradient fades
 * the answer text and updateMarkedSymbol hides or shows the marker in review mode. setItemState
 * and getView pass the current row index and each built row to the AudioIndicatorController, which
 * decides which row shows the indicator.
 */
package uk.co.dalsanor.learn2;

import adapters.SelectableAnswerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prometric.odtt.R;

import java.util.List;

public class AnswerListAdapter extends SelectableAnswerAdapter {

    private final AudioIndicatorController indicatorController;
    private final int textColor;
    private final int inverseTextColor;
    private final int transparentTextColor;
    private final int transparentInverseTextColor;

    public AnswerListAdapter(Context context, int resource, List<Pair<String, String>> objects) {
        super(context, resource, objects);

        indicatorController = new AudioIndicatorController(this, R.id.ic_indicator_audio_question);

        textColor = ContextCompat.getColor(context, R.color.secondarySelectableText);
        // In standard access, wrong answers fade from a separate inverse colour; otherwise both
        // cases use the same colour.
        if (FeatureFlags.isStandardAccess()) {
            inverseTextColor = ContextCompat.getColor(context, R.color.secondarySelectableTextInverse);
        } else {
            inverseTextColor = ContextCompat.getColor(context, R.color.secondarySelectableText);
        }
        // Alpha 0 with the same red, green and blue, so the gradient fades out in the text's own
        // hue rather than toward black.
        transparentTextColor = Color.argb(0, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        transparentInverseTextColor = Color.argb(0, Color.red(inverseTextColor), Color.green(inverseTextColor), Color.blue(inverseTextColor));

    }

    /**
     * Sets or clears a shader on the row text's paint. Revealed text gets a horizontal gradient
     * that is solid up to 70% of the measured width and then fades to transparent at the end.
     * Unrevealed text has its shader removed, which matters because the paint keeps any shader
     * from an earlier binding of a recycled row.
     */
    private void applyGradient(View view, boolean correct, boolean isRevealed) {

        int topColor, bottomColor;

        final TextView text = view.findViewById(R.id.selectable_text);

        if (isRevealed) {
                if (correct) {
                    topColor = textColor;
                    bottomColor = transparentTextColor;
                } else {
                    topColor = inverseTextColor;
                    bottomColor = transparentInverseTextColor;
                }

            final int finalTopColor = topColor;
            final int finalBottomColor = bottomColor;

            // Posted so the gradient is built after layout, when getMeasuredWidth is no longer
            // zero.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LinearGradient linearGradient = new LinearGradient(0, 0, text.getMeasuredWidth(), text.getTextSize(),
                            new int[]{finalTopColor, finalTopColor, finalBottomColor}, new float[]{0, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
                    text.getPaint().setShader(linearGradient);
                    text.invalidate();
                }
            });

        } else {
            text.getPaint().setShader(null);
        }
    }

    @Override
    protected void bindSelectedAnswer(View view, boolean correct, boolean user) {
        // Selected rows always fade in the correct-answer colour, whatever correct says.
        applyGradient(view, true, true);

        ImageView imageView = view.findViewById(R.id.marked_symbol);
        int drawableId, backgroundId;
        if (correct) {
            drawableId = R.drawable.ic_marked_correct_selected;
            backgroundId = R.drawable.row_answer_right_checked_selector;
        } else {
            drawableId = R.drawable.ic_marked_wrong_selected;
            backgroundId = R.drawable.row_answer_wrong_checked_selector;
        }
        imageView.setImageResource(drawableId);
        view.findViewById(R.id.answer_container).setBackgroundResource(backgroundId);
        imageView.setVisibility(View.VISIBLE);
        // Runs after setVisibility(VISIBLE) so that review mode can still hide the marker.
        updateMarkedSymbol(view, user);
    }

    @Override
    protected void bindCorrectAnswer(View view, boolean correct, boolean user) {
        // The text is revealed when the user flag is set or the adapter is in review mode.
        applyGradient(view, correct, user || isReviewMode());
        view.findViewById(R.id.marked_symbol).setVisibility(View.VISIBLE);
        view.findViewById(R.id.answer_container).setBackgroundResource(R.drawable.row_answer_checked_selector);
        updateMarkedSymbol(view, user);
    }

    @Override
    protected void bindWrongAnswer(View view, boolean correct, boolean user) {
        // Only the user flag reveals the text; review mode alone leaves it plain.
        applyGradient(view, false, user);
        ImageView imageView = view.findViewById(R.id.marked_symbol);
        imageView.setImageResource(correct ? R.drawable.ic_marked_correct_unselected : R.drawable.ic_marked_wrong_unselected);
        view.findViewById(R.id.answer_container).setBackgroundResource(R.drawable.row_answer_checked_selector);
        updateMarkedSymbol(view, user);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void setItemState(int position, boolean user) {
        super.setItemState(position, user);
        // The indicator follows the row being read aloud; -1 hides it.
        indicatorController.setSelectedIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter builds and binds the row before the indicator is attached.
        View view = super.getView(position, convertView, parent);
        indicatorController.bindIndicator(view, position);
        return view;

    }

    /**
     * Only acts in review mode. reveal makes the marker INVISIBLE, which keeps its layout space so
     * the text does not shift; otherwise the marker is shown.
     */
    protected void updateMarkedSymbol(View row, boolean reveal) {
        if (isReviewMode()) {
            ImageView marked = row.findViewById(R.id.marked_symbol);
            if (marked != null) {
                if (reveal) {
                    marked.setVisibility(View.INVISIBLE);
                } else {
                    marked.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
