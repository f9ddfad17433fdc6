/*
 * Wizard model over a list of question pages that tracks the furthest page viewed and whether all
 * pages are marked. It is the QuestionListener for its pages. A submission runs
 * onQuestionSubmitting, then the multiple choice evaluator, then onQuestionScored, in that order,
 * and subclasses supply both hooks. saveState stores the question list itself only while its
 * parcel is under 200 KiB; above that it stores the page keys and each question's answer order.
 * loadState reads these keys back and passes the nested "pages" bundle to the superclass.
 */
package app.quiz;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.Formatter;

import java.util.ArrayList;

import logging.Logger;
import app.util.ParcelUtils;
import app.wizard.PageList;
import app.wizard.WizardPage;
import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * Represents an ordered, sequential list of questions. Holds information about the progress through
 * that list as well.
 *
 *
 * @param <P> The type of pages (e.g. {@link uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage}) that this sequence manages.
 * @param <PL> The type of page lists to manage within this sequence.
 * @param <Q> The type of question that the pages are providing answers to.
 */

public abstract class QuestionSequence<P extends WizardPage<P>, PL extends PageList<P>, Q extends MVQuestion & Parcelable>
        extends QuestionSequenceBase<P, PL>
        implements QuestionContainer<AnswerableItem<Q>, Q>, QuestionListener<AnswerableItem<Q>> {

    /**
     * Changed only through setAllMarked or loadState, and saved together with the rest of the
     * state.
     */
    private boolean allMarked = false;

    /**
     * The furthest question index the user has viewed.
     */
    private int lastViewedIndex;

    /**
     * All the questions in the wizard
     */
    protected ArrayList<Q> questions = null;

    /**
     * The evaluator marks the page by writing its correct flag; its return code is not used by
     * this class.
     */
    protected final Evaluator<AnswerableItem<Q>, Integer> evaluator = new MultipleChoiceEvaluator<>();

    /**
     * The object to notify with updates when questions change
     */
    protected final QuestionContainer<AnswerableItem<Q>, Q> listener;

    public QuestionSequence(Context featureContext,
                            QuestionContainer<AnswerableItem<Q>, Q> listener,
                            ArrayList<Q> questions) {
        super(featureContext);

        this.listener = listener;
        this.questions = questions;
    }

    public void setPages(ArrayList<P> pages) {
        // A list with equal elements leaves the current list in place.
        if (pages.equals(this.flatPages)) {
            return;
        }

        this.flatPages = pages;

    }

    public void setLastViewed(int lastViewedIndex) {
        // The index only moves forward: setting 3 after 5 keeps 5.
        if (lastViewedIndex > this.lastViewedIndex) {
            this.lastViewedIndex = lastViewedIndex;
        }
    }

    public abstract void onQuestionScored(AnswerableItem<Q> question);

    @Override
    public void onQuestionSubmitted(AnswerableItem<Q> question) {
        // This order matters: the pre-hook runs before marking, the evaluator writes the correct
        // and marked flags into the page data, and the scored hook then sees the result.
        onQuestionSubmitting(question);
        evaluator.evaluate(question);
        onQuestionScored(question);
    }

    protected abstract void onQuestionSubmitting(AnswerableItem<Q> question);

    @Override
    public void loadState(Bundle savedInstanceState) {
        this.questions = savedInstanceState.getParcelableArrayList("question_list");
        // Present only when saveState fell back to storing orderings; each question gets its
        // answer order back by its id.
        if (savedInstanceState.containsKey("question_orderings")) {
            Logger.debug("Restoring orders");
            Bundle questionOrderings = savedInstanceState.getBundle("question_orderings");
            for (Q q : questions) {
                q.setOrder(questionOrderings.getIntegerArrayList(q.getId()));
            }
        }
        this.allMarked = savedInstanceState.getBoolean("all_marked");

        this.lastViewedIndex = savedInstanceState.getInt("last_viewed_question");
        Bundle pages = savedInstanceState.getBundle("pages");
        // The superclass restores its own page state from the nested bundle that saveState wrote.
        super.loadState(pages);
    }

    @Override
    public Bundle saveState() {
        Bundle result = new Bundle();

        // The parcel size decides how the questions are stored.
        long size = ParcelUtils.getParcelSize(questions);
        Logger.debug("Question list parcel size: %s", Formatter.formatFileSize(this.context, size));
        // 200 * 1024 is 204800 bytes; lists of that size or larger are stored as page keys and
        // orderings instead.
        if (size < 200 * 1024) {
            result.putParcelableArrayList("question_list", this.questions);
        } else {
            Logger.warn("Questions list too large to store in Bundle. Not storing now" +
                    " and depending on model to get again from database");
            ArrayList<String> pageList = new ArrayList<>(this.questions.size());
            Bundle questionOrderings = new Bundle(this.questions.size());
            // Walks the root pages, and only AnswerableItem pages add a key and an ordering.
            for (int i = 0; i < this.rootPages.size(); i++) {
                WizardPage page = this.rootPages.get(i);
                if (page instanceof AnswerableItem) {
                    AnswerableItem questionPage = (AnswerableItem) page;
                    String key = page.getKey();
                    pageList.add(key);
                    MVQuestion question = questionPage.getQuestion();
                    String questionId = question.getId();
                    ArrayList<Integer> answerOrdering = question.getOrder();
                    questionOrderings.putIntegerArrayList(questionId, answerOrdering);
                    // Only the first root page's ordering is logged.
                    if (i == 0) {
                        Logger.debug("key: %s, answerOrdering: %s", key, answerOrdering);
                    }

                }
            }
            Logger.debug("pageList: %s", pageList);
            result.putStringArrayList("page_keys", pageList);
            result.putBundle("question_orderings", questionOrderings);
        }
        result.putBoolean("all_marked", this.allMarked);

        result.putInt("last_viewed_question", this.lastViewedIndex);

        // The superclass state is nested under "pages" so its keys stay separate from this class's
        // keys.
        Bundle pages = super.saveState();
        result.putBundle("pages", pages);

        return result;
    }

    public int getLastViewed() {
        return this.lastViewedIndex;
    }

    public int indexOfQuestion(P question) {
        return this.rootPages.indexOf(question);
    }

    /**
     * Returns zero when no question list is held.
     */
    public int getQuestionCount() {
        return (questions != null) ? questions.size() : 0;
    }

    /**
     * Finds the index in the question list, then scans flatPages for the page whose question
     * equals it; an index outside the list makes get throw before the null check.
     */
    public AnswerableItem<Q> getQuestion(int questionIndex) {
        Q questionToFind = questions.get(questionIndex);
        if (questionToFind == null) {
            throw new RuntimeException("Couldn't find question at " + questionIndex + " for sequence with " + this.flatPages.size() + "items.");
        }

        for (P question : this.flatPages) {
            if (question instanceof AnswerableItem) {
                AnswerableItem<Q> page = (AnswerableItem<Q>) question;
                if (questionToFind.equals(page.getQuestion())) {
                    return page;
                }
            }
        }
        throw new RuntimeException("Couldn't find question at " + questionIndex + " for sequence with " + this.flatPages.size() + "items.");
    }

    public boolean isAllMarked() {
        return this.allMarked;
    }

    public void setAllMarked(boolean allMarked) {
        this.allMarked = allMarked;
    }

}
