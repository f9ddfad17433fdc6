/*
 * Shows a horizontally scrolling row of numbered ReviewBarButtons, one per question in a
 * QuestionWizardModel, and keeps them in step with the model. bind registers this view as a model
 * listener and builds the buttons plus two spacers. Model callbacks post refreshButtons or
 * reloadVisited to the UI thread, and these recompute each button's visibility, enabled state,
 * flag, colour and current marker. onLayout sizes the spacers so even the first and last button
 * can be scrolled to the centre, and selection changes scroll the chosen button there. Clicks
 * report the button's position to an IndexSelectionListener, and the selected index is saved and
 * restored with the view state.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.quiz.AnswerableItem;
import app.quiz.QuestionBase;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;
import app.wizard.WizardModelListener;

public class ReviewBarView extends LinearLayout implements WizardModelListener<QuestionBase>, View.OnClickListener {
    /**
     * Buttons in display order, with button i labelled i+1. buttonContainer also holds a spacer at
     * each end, so a button's child index is its list index plus one.
     */
    protected List<ReviewBarButton> buttons;
    private LinearLayout buttonContainer;
    private int scrollCenter;
    private HorizontalScrollView scrollView;
    private View leftSpacer;
    private View rightSpacer;
    private QuestionWizardModel model;
    /**
     * A button index; -1 means no button is current.
     */
    private int selectedIndex;
    /**
     * Cached root pages, loaded lazily by isSelectable and setSelectedPageInFullSequence and
     * replaced on each refreshButtons.
     */
    private List<QuestionBase> pages;
    private IndexSelectionListener listener;
    /**
     * Answerable root pages in root order; refreshButtons pairs questions.get(i) with
     * buttons.get(i).
     */
    public ArrayList<AnswerableItem<?>> questions = new ArrayList<>();
    private ArrayList<QuestionBase> visitedPages;

    public ReviewBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Until visitedPages has been loaded nothing counts as visited; after that, membership uses
     * the list's contains.
     */
    private boolean isVisited(QuestionBase item) {
        if (visitedPages != null) {
            return visitedPages.contains(item);
        }
        else {
            return false;
        }
    }

    private void inflateLayout() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.review_bar_view, this);
        scrollView = findViewById(R.id.review_bar_root);
        buttonContainer = findViewById(R.id.review_bar);
        // Without baseline alignment, buttons with different text sizes (the current one is
        // larger) are not shifted to line up their text baselines.
        buttonContainer.setBaselineAligned(false);
    }

    /**
     * index is a root-page position. In view mode every page is selectable.
     */
    private boolean isSelectable(int index) {
        if (pages == null) {
            pages = model.getRootPages();
        }
        boolean isViewMode = model.isViewMode();
        if (isViewMode) {
            return true;
        }
        else {
            int lastViewed = model.getLastViewed();
            QuestionBase page = pages.get(index);
            int theoryIndex = model.getTheoryIndex(page);
            // A page must be in the visited list and have a theory index no later than the last
            // viewed one: with lastViewed 5, theory index 5 passes and 6 fails.
            return isVisited(page) && theoryIndex <= lastViewed;
        }
    }

    private void reloadVisited() {
        // Reloads the list isVisited checks, then redraws every button against it.
        visitedPages = model.getFlatPages();
        refreshButtons();
    }

    private void scrollToSelected() {
        if (buttons == null) {
            return;
        }
        // Clamps -1 (no selection) to the first button and any index past the end to the last.
        final int clippedIndex = Math.min(Math.max(selectedIndex, 0), buttons.size() - 1);

        Button child = buttons.get(clippedIndex);
        int scrollX = child.getLeft();
        int w = scrollView.getWidth();
        // Width is 0 until the scroll view is laid out. The scroll is skipped then, and onLayout
        // calls this method again.
        if (w > 0) {
            // Left edge minus half the viewport plus half the button centres the button. With a
            // 180px spacer, 40px buttons and a 400px viewport, button k gives 180+40k-200+20 =
            // 40k.
            scrollX -= scrollCenter;
            scrollX += child.getWidth() / 2;
            scrollView.scrollTo(scrollX, 0);
        }
    }

    public void bind(QuestionWizardModel model, IndexSelectionListener listener) {
        this.model = model;
        this.listener = listener;
        // removeListener is the counterpart of this registration.
        model.addListener(this);

        int questionCount = model.getQuestionCount();
        // The two extra children are the spacers either side of the buttons
        if (buttonContainer != null && buttonContainer.getChildCount() != questionCount + 2) {
            Context ctx = getContext();
            // Drop the buttons and spacers of an earlier bind.
            buttonContainer.removeAllViews();
            questions.clear();
            // Only AnswerableItem root pages become questions. refreshButtons expects at least
            // getQuestionCount of them.
            for (QuestionBase page : model.getRootPages()) {
                if (page instanceof AnswerableItem) {
                    questions.add((AnswerableItem<?>) page);
                }
            }

            buttons = new ArrayList<>(questionCount);
            for (int i = 0; i < questionCount; i++) {
                ReviewBarButton button = new ReviewBarButton(ctx);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                button.setLayoutParams(layoutParams);
                // Labels are 1-based, and Locale.US keeps the digits ASCII whatever the device
                // locale.
                button.setText(String.format(Locale.US, "%d", i + 1));
                button.setOnClickListener(this);
                // The first button starts as current; later refreshes use selectedIndex instead.
                button.setCurrent(i == 0);
                buttons.add(button);
                buttonContainer.addView(button);
            }
            leftSpacer = new View(ctx);
            rightSpacer = new View(ctx);
            // Inserting at index 0 shifts every button to child index i+1, which onLayout relies
            // on with getChildAt(1) and getChildCount()-2.
            buttonContainer.addView(leftSpacer, 0);
            buttonContainer.addView(rightSpacer);
            // Zero-sized until onLayout knows the scroll view's width.
            leftSpacer.getLayoutParams().width = 0;
            leftSpacer.getLayoutParams().height = 0;
            rightSpacer.getLayoutParams().width = 0;
            rightSpacer.getLayoutParams().height = 0;
            requestLayout();
        }
        // Runs on every bind, whether or not the buttons were rebuilt.
        scrollToSelected();
    }

    @Override
    public void onPageDataChanged(QuestionBase page) {
        // post queues the work on the UI thread's message queue, so the views are only touched
        // there, after the current event finishes.
        post(this::refreshButtons);
    }

    @Override
    public void onPageTreeChanged() {
        post(this::reloadVisited);
    }

    public void removeListener() {
        if (model != null) {
            model.removeListener(this);
        }
    }

    public void refreshButtons() {
        pages = Collections.unmodifiableList(model.getRootPages());
        boolean isViewMode = model.isViewMode();
        boolean isPastResults = model.isPastResults();

        int pageCount = model.getQuestionCount();
        for (int i = 0; i < pageCount; i++) {
            AnswerableItem<?> page = questions.get(i);
            ReviewBarButton button = buttons.get(i);
            boolean visited = isVisited(page);
            // pages.indexOf maps the question back to its root-page position, because isSelectable
            // indexes root pages, not buttons.
            button.setEnabled(isSelectable(pages.indexOf(page)));
            // GONE removes unvisited buttons from layout entirely, so later buttons move left.
            button.setVisibility(visited ? VISIBLE : GONE);
            button.setFlagged(page instanceof NormalQuestionPage && ((NormalQuestionPage) page).isFlagged());
            // Status colours apply in normal sessions and when reviewing past results, but not in
            // other view modes. An unmarked page keeps whatever colour was last set.
            if (!isViewMode || isPastResults) {
                if (page.isMarked()) {
                    button.setStatus(visited, page.isCorrect());
                }
            }
            button.setCurrent(i == selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            // indexOf gives the button position, which is the 0-based question number and not a
            // root-page index.
            final int index = buttons.indexOf(v);
            listener.onIndexSelected(index);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Spacer sizes are only recomputed when this view's bounds changed.
        if (!changed) {
            return;
        }
        // The spacers exist only once bind has built the buttons.
        if (leftSpacer == null || rightSpacer == null) {
            return;
        }
        final View firstChild = buttonContainer.getChildAt(1);
        final View lastChild = buttonContainer.getChildAt(buttonContainer.getChildCount() - 2);

        // With a 400px scroll view, scrollCenter is 200, and a 40px first button gives a 180px
        // left spacer. Button 0 then sits at left 180 and scrolls to 180-200+20 = 0, which centres
        // it.
        scrollCenter = scrollView.getWidth() / 2;
        int leftWidth = scrollCenter - (firstChild.getWidth() / 2);
        int rightWidth = scrollCenter - (lastChild.getWidth() / 2);
        int height = scrollView.getHeight();

        ViewGroup.LayoutParams leftParams = leftSpacer.getLayoutParams();
        ViewGroup.LayoutParams rightParams = rightSpacer.getLayoutParams();
        leftParams.width = leftWidth;
        leftParams.height = height;
        rightParams.width = rightWidth;
        rightParams.height = height;
        scrollToSelected();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState root = (SavedState) state;
        super.onRestoreInstanceState(root.getSuperState());
        // Only the selection is restored; the buttons themselves come from bind.
        selectedIndex = root.selectedIndex;
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.selectedIndex = selectedIndex;
        return state;
    }

    /**
     * index is a root-page position. The selection becomes that page's theory index clamped to the
     * button range, so theory index 12 with 10 buttons selects button 9.
     */
    public void setSelectedPageInFullSequence(int index) {
        if (buttons == null) {
            return;
        }
        if (pages == null) {
            pages = model.getRootPages();
        }
        if (visitedPages == null) {
            visitedPages = model.getFlatPages();
        }
        QuestionBase page = pages.get(index);
        // An unselectable or non-answerable page clears the selection. The > -1 test skips the
        // refresh when the selection is already clear.
        if (isSelectable(index) && page instanceof AnswerableItem) {
            int theoryIndex = model.getTheoryIndex(page);
            selectedIndex = Math.min(Math.max(theoryIndex, 0), buttons.size() - 1);
            Button child = buttons.get(selectedIndex);
            int scrollX = child.getLeft();
            // Unlike scrollToSelected, this tests the button's own width, so nothing scrolls or
            // refreshes until the button has been laid out.
            int w = child.getWidth();
            if (w > 0) {
                scrollX -= scrollCenter;
                scrollX += child.getWidth() / 2;
                // The scroll is animated only when the app's animation setting allows it.
                if (AnimationSettings.areAnimationsEnabled(getContext())) {
                    scrollView.smoothScrollTo(scrollX, 0);
                }
                else {
                    scrollView.scrollTo(scrollX, 0);
                }
                refreshButtons();
            }
        }
        else if (selectedIndex > -1) {
            selectedIndex = -1;
            refreshButtons();
        }
    }

    public interface IndexSelectionListener extends QuestionSelectionCallback {
        void onIndexSelected(int index);
    }

    /**
     * Holds only selectedIndex, written as an int after the superclass state and read back in the
     * same order.
     */
    public static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int selectedIndex;

        protected SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedIndex);
        }
    }
}
