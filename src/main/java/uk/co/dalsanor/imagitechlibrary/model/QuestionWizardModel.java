package uk.co.dalsanor.imagitechlibrary.model;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.database.QuestionProgressTable;

import app.quiz.AnswerableItem;
import app.quiz.AsyncDataTask;
import app.quiz.CategoryScoreTask;
import app.quiz.Evaluator;
import app.quiz.QuestionBase;
import app.quiz.QuestionProgressSaveTask;
import app.quiz.QuestionProgress;
import app.quiz.QuestionSequence;
import app.quiz.SyncRecord;
import app.quiz.VideoIntroQuestion;

import app.wizard.PageList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.threeten.bp.Instant;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.CaseStudyProgressTable;
import uk.co.dalsanor.learn2.ConfigStore;
import uk.co.dalsanor.learn2.LearnApplicationBase;
import uk.co.dalsanor.learn2.MyApplication;
import uk.co.dalsanor.learn2.PaperScoringService;
import uk.co.dalsanor.learn2.PracticeType;
import uk.co.dalsanor.learn2.QuestionState;
import uk.co.dalsanor.learn2.SessionCreator;
import uk.co.dalsanor.learn2.SessionStrategy;
import uk.co.dalsanor.learn2.TheoryCaseStudy;
import uk.co.dalsanor.learn2.TheoryQuestion;
import uk.co.dalsanor.mathete.model.CategoryScore;
import uk.co.dalsanor.mathete.model.MVQuestion;
import uk.co.dalsanor.mathete.model.Session;

import logging.Logger;

/**
 * Wizard model for a sequence of theory questions. Depending on the session strategy the
 * questions are shown as exam, practice or view-only pages, followed by result pages when the
 * session is marked.
 */
public class QuestionWizardModel extends QuestionSequence<QuestionBase, PageList<QuestionBase>,
        TheoryQuestion> implements QuestionWizardModelCallbacks, VideoQuestionPageActions {

    /**
     * Held weakly so the model never keeps the activity alive. It is only needed to show the
     * mark-all confirmation.
     */
    private final WeakReference<FragmentActivity> activityRef;
    private final int mode;
    private final SessionStrategy strategy;
    /**
     * Saved and restored with the page state under "mark_all_requested". It is set just before the
     * marking task starts.
     */
    public boolean markAllRequested = false;
    /**
     * Computes the category scores of a list of pages.
     */
    public final AsyncDataTask<List<QuestionBase>, Collection<CategoryScore>, Void> categoryScorer;
    protected OnSessionMarkListener sessionMarkListener;
    protected OnGetTimeListener timeListener;
    private List<QuestionBase> visiblePages;
    private List<QuestionBase> allPages;

    private ArrayList<QuestionBase> examPages;
    private List<QuestionBase> unansweredPages;
    private final OnRequestMarkAllCallback markAllCallback;
    private String paperId;
    private boolean examMode;
    private boolean pageLock;

    /**
     * Instantiates a new question wizard model.
     *
     * @param activity        the activity
     * @param questions       the questions being asked
     * @param strategy        the session strategy that decides the mode and the pages
     * @param markListener    the listener notified while the session is marked
     * @param timeListener    the listener that supplies the session times
     * @param markAllCallback the handler for mark-all requests
     */
    public QuestionWizardModel(FragmentActivity activity, ArrayList<TheoryQuestion> questions,
                               SessionStrategy strategy, OnSessionMarkListener markListener,
                               OnGetTimeListener timeListener,
                               OnRequestMarkAllCallback markAllCallback) {
        super(activity, null, questions);
        activityRef = new WeakReference<>(activity);
        mode = strategy.type;
        this.strategy = strategy;
        sessionMarkListener = markListener;
        this.timeListener = timeListener;
        this.markAllCallback = markAllCallback;
        categoryScorer = new CategoryScoreTask();
    }

    /**
     * Gets a handle to the strategy owned by this model.
     *
     * @return the strategy
     */
    private SessionStrategy getStrategy() {
        return strategy;
    }

    private void retryMarkAll() {
        this.requestMarkAll();
    }

    /**
     * Scores the given pages through PaperScoringService and returns the session it produced. This
     * uses the model's paper id, strategy and time listener.
     */
    public static Session buildSession(QuestionWizardModel model, List<QuestionBase> pages) {
        ConfigStore config =
                ((LearnApplicationBase) model.context.getApplicationContext()).getDataComponent();
        SessionCreator creator =
                ((LearnApplicationBase) model.context.getApplicationContext()).createSessionCreator
                        (config);
        QuestionProgressSaveTask progressSaver =
                new QuestionProgressSaveTask<>(new QuestionProgressTable(config.getDataAccess
                        ()));
        PaperScoringService service = new PaperScoringService(creator, progressSaver);
        long subsId =
                AppPreferences.getCurrentSubscriptionId(model.context.getApplicationContext());
        service.scorePaper(new SessionCreator.SessionRequest(pages, model.getStrategy(),
                model.paperId, model.timeListener, subsId));
        // Each case study in the session counts one more attempt, so selection takes the least attempted first.
        CaseStudyProgressTable attempts = config.getDataAccess().getCaseStudyProgressTable();
        Set<String> counted = new HashSet<>();
        for (QuestionBase page : pages) {
            if (page instanceof AnswerableItem && ((AnswerableItem<?>) page).getQuestion() instanceof CaseStudyQuestion) {
                String caseStudyId = ((CaseStudyQuestion) ((AnswerableItem<?>) page).getQuestion()).getCaseStudy().getUniqueId();
                if (counted.add(caseStudyId)) {
                    SyncRecord last = attempts.fetchByKey(caseStudyId);
                    attempts.save(new SyncRecord(caseStudyId, System.currentTimeMillis(), last == null ? 1 : last.version + 1));
                }
            }
        }
        return service.getSession();
    }

    /**
     * Returns only exam pages the user flagged, and caches that list in examPages.
     */
    public ArrayList<QuestionBase> getFlaggedPages() {

        ArrayList<QuestionBase> pages = new ArrayList<>();
        for (QuestionBase page : rootPages) {
            if (page instanceof ExamQuestionPage && ((ExamQuestionPage) page).isFlagged()) {
                pages.add(page);
            }
        }
        examPages = pages;
        return pages;
    }

    /**
     * Keeps question pages not answered correctly, plus the result pages. Any other page type is
     * left out.
     */
    public ArrayList<QuestionBase> getIncorrectPages() {
        ArrayList<QuestionBase> pages = new ArrayList<>();
        for (QuestionBase page : rootPages) {
            if (page instanceof NormalQuestionPage) {
                if (!((NormalQuestionPage) page).isCorrect()) {
                    pages.add(page);
                }
            } else if (page instanceof ResultPage) {
                pages.add(page);
            }
        }
        visiblePages = pages;
        return pages;
    }

    /**
     * Keeps every question page and result page and drops any other page type.
     */
    public ArrayList<QuestionBase> getMarkedPages() {
        ArrayList<QuestionBase> pages = new ArrayList<>();
        for (QuestionBase page : rootPages) {
            if (page instanceof NormalQuestionPage) {
                pages.add(page);
            } else if (page instanceof ResultPage) {
                pages.add(page);
            }
        }
        allPages = pages;
        return pages;
    }

    /**
     * Finds the position of this page's question in the list of questions. Pages that hold no
     * question, such as video intro pages, resolve to the page placed before them (an intro page at
     * the start to the page after it).
     *
     * @param page the page
     * @return the position in the list of questions equal to this page's question
     */
    public int getTheoryIndex(QuestionBase page) {
        // A page must be in the flat list. Result pages at the end resolve to the
        // last question, so isPageReady treats them as that question. indexOf matches by equals,
        // so if a question appears twice its first position is used.
        if (page instanceof AnswerableItem) {

            MVQuestion q = ((AnswerableItem) page).getQuestion();
            if (q instanceof TheoryQuestion) {
                return questions.indexOf(q);
            }
        }
        ArrayList<QuestionBase> pages = getFlatPages();
        int index = pages.indexOf(page);
        return getTheoryIndex(pages.get(index > 0 ? index - 1 : index + 1));
    }

    /**
     * Answerable pages whose required number of answers is not yet selected.
     */
    public ArrayList<QuestionBase> getUnseenPages() {
        ArrayList<QuestionBase> pages = new ArrayList<>();
        for (QuestionBase page : rootPages) {
            if (page instanceof AnswerableItem && !((AnswerableItem) page)
                    .isRequiredAmountSelected()) {
                pages.add(page);
            }
        }
        unansweredPages = pages;
        return pages;
    }

    public boolean isViewMode() {
        // Mode 3 shows the questions for viewing only
        return mode == 3;
    }

    public boolean isPastResults() {
        return strategy.getMode() == PracticeType.PAST_RESULTS;
    }

    public void resetPractice(QuestionBase page) {
        if (page instanceof PracticeQuestionPage) {
            ((PracticeQuestionPage) page).onPostMarked();
        }
    }

    public void resetExamPage(ExamQuestionPage<?> page) {
        page.invokeVideoCallback();
    }

    @Override
    public void onPageChanged(QuestionBase page) {
        // Both cached lists are refreshed before super notifies listeners, so they see the current
        // state.
        unansweredPages = getUnseenPages();
        examPages = getFlaggedPages();
        super.onPageChanged(page);
    }

    /**
     * Marks right away when there is no callback or the callback allows it. Otherwise it asks for
     * confirmation, and the retry runs this method again from the start.
     */
    public void requestMarkAll() {
        // A reference to the activity is only necessary if there's some user confirmation needed
        boolean tasksCleared = markAllCallback == null || markAllCallback.canMarkAll();

        if (tasksCleared) {

            // Stops a second marking task once every page is marked.
            if (!isAllMarked()) {
                markAllRequested = true;
                // Marking runs in the task's background step. Session listeners hear of it before
                // it starts and after it finishes.
                new SessionMarkerTask(this).execute();
            }
        } else {
            FragmentActivity activity = activityRef.get();
            // If the activity is gone, the request is dropped without confirmation.
            if (activity != null) {
                markAllCallback.confirmMarkAll(activity, () -> retryMarkAll());
            }
        }
    }

    public void applyAllMarks() {

        // Called from the marking task's background thread.
        applyMarks(getRootPages());
    }

    /**
     * Only unmarked items are evaluated, so answers already marked keep their result. The page
     * keyed "overview" has to exist.
     */
    public void applyMarks(List<QuestionBase> pages) {
        Evaluator<AnswerableItem<TheoryQuestion>, Integer> evaluator = this.evaluator;
        for (QuestionBase page : pages) {
            if (page instanceof AnswerableItem<?>) {
                AnswerableItem<?> answerableItem = (AnswerableItem<?>) page;
                if (!answerableItem.isMarked()) {
                    evaluator.evaluate((AnswerableItem<TheoryQuestion>) answerableItem);
                }
            }
        }
        // Put the results on the overview page
        QuestionBase p = findPage("overview");
        ArrayList<CategoryScore> categoryScores;
        // This calls the scorer's background step directly, so it runs on the current thread and
        // not as a separate task.
        categoryScores =
                new ArrayList<>(categoryScorer.doInBackground(pages));
        // Sorts by name so categories appear in a stable order. String.compareTo is
        // case-sensitive.
        Collections.sort(categoryScores, new Comparator<CategoryScore>() {
            @Override
            public int compare(CategoryScore lhs, CategoryScore rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        p.getData().putParcelableArrayList("category_score", categoryScores);
        // View mode builds no session, so nothing is scored or saved for it.
        if (!isViewMode()) {
            Session session = buildSession(this, pages);
            p.getData().putParcelable("session", session);
        }
        // Set last, so anything that checks isAllMarked sees the overview data already in place.
        setAllMarked(true);
    }

    public void setPageLock(boolean pageLock) {
        this.pageLock = pageLock;
    }

    /**
     * Sets the paper identifier.
     *
     * @param paperId the paper identifier
     */
    public void setPaperId(String paperId) {

        this.paperId = paperId;
    }

    @Override
    public void onQuestionChanged(AnswerableItem<TheoryQuestion> pageItem) {
        saveAnswer(pageItem);
    }

    public void saveAnswer(AnswerableItem<TheoryQuestion> pageItem) {
        // Only practice pages store anything, and only their flag. An existing state keeps its
        // explanation-seen value.
        if (pageItem instanceof NormalQuestionPage && ((NormalQuestionPage) pageItem).isPractice()) {

            ConfigStore config = ((LearnApplicationBase) context.getApplicationContext()).getDataComponent();
            String qId = pageItem.getQuestion().getId();
            QuestionState state = config.getDataAccess().getQuestionStateTable()
                    .find(qId);
            QuestionState copy;
            if (state != null) {
                copy = state.copy(state.getQuestionId(), ((NormalQuestionPage) pageItem)
                        .isFlagged(), state.getExplanationSeenFirst());
            } else {
                copy = new QuestionState(pageItem.getQuestion().getId(), ((NormalQuestionPage) pageItem)
                        .isFlagged());
            }
            config.getDataAccess().getQuestionStateTable().save(copy);
        }
    }

    @Override
    protected void onQuestionSubmitting(AnswerableItem<TheoryQuestion> pageItem) {

    }

    @Override
    public void loadState(Bundle savedState) {
        super.loadState(savedState);
        // These keys must match the ones written in saveState.
        paperId = savedState.getString("paper_id");
        markAllRequested = savedState.getBoolean("mark_all_requested");
        pageLock = savedState.getBoolean("page_lock");
    }

    /**
     * Builds one page per question, in question order. A video intro page goes before the first
     * question of each video case study. Overview and details pages come last, except in plain
     * view mode.
     */
    @Override
    protected PageList<QuestionBase> createPageList() {

        PageList<QuestionBase> newList = new PageList<>();
        // Mode 2 is an exam
        examMode = mode == 2;
        List progressList = null;
        if (strategy.getMode() == PracticeType.PAST_RESULTS) {

            long sessionId = strategy.getSelectionStrategy().getArguments().getLong("sessionId");
            IDbTable dbTable = ((LearnApplicationBase) context.getApplicationContext()).mainComponent.getProgressTable();
            // Progress rows are read by index below, so they must match the questions in count and
            // order: the loader orders the questions by session_order, so the rows are sorted the same way.
            progressList = dbTable.readAll(dbTable.query("session_id=" + sessionId, null, null));
            Collections.sort((List<QuestionProgress>) progressList,
                    (p1, p2) -> p1.getSessionOrder() - p2.getSessionOrder());
        }
        TheoryCaseStudy prevStudy = null;
        for (int i = 0; i < questions.size(); i++) {

            TheoryQuestion q = questions.get(i);
            boolean viewOnly = mode == 3;
            if (!examMode && viewOnly) {
                q.setMode(MVQuestion.ShuffleMode.NONE);
            }
            // Mode 2 gives exam pages, mode 3 gives view pages, and any other mode gives practice
            // pages.
            NormalQuestionPage newPage =
                    examMode ?
                            new ExamQuestionPage(this, this, q.getId()) :
                            viewOnly ?
                                    new ViewQuestionPage(this, this, q.getId()) :
                                    new PracticeQuestionPage(this, this, q.getId());
            // View-only pages never need answers.
            newPage.setRequired(!viewOnly);
            newPage.setQuestion(q);
            newPage.getData().putBoolean("show_question_id", viewOnly);
            if (strategy.getMode() == PracticeType.PAST_RESULTS && progressList != null) {
                QuestionProgress progress = (QuestionProgress) progressList.get(i);
                // The stored answer order is restored first, so stored answer ids map back to the
                // positions on screen.
                q.setOrder(new ArrayList<>(Arrays.asList(progress.getAnswerOrder())));
                Integer[] selectedIds = progress.getSelectedAnswers();
                // Room for six answers. Every selected id must appear in the order, or indexOf
                // returns -1 and the write throws. Example: order [3,1,4,2] with selected [4] sets
                // selAns[2].
                boolean[] selAns = new boolean[6];
                ArrayList<Integer> order = q.getOrder();
                for (int j = 0; j < selectedIds.length; j++) {
                    selAns[order.indexOf(selectedIds[j])] = true;
                }
                newPage.getData().putBooleanArray("selected_answers", selAns);
            }
            if (q instanceof CaseStudyQuestion) {
                TheoryCaseStudy curStudy = ((CaseStudyQuestion) q).getCaseStudy();
                // Only the first question of a new case study gets the intro or expanded text.
                // prevStudy is not reset by plain questions, so study A, then a plain question,
                // then A again, adds nothing the second time.
                if (!curStudy.equals(prevStudy)) {
                    if ("tcstVideo".equals(curStudy.getCaseStudyType())) {
                        // Add intro video
                        newList.add(new VideoIntroQuestion(this, "video_case_study_intro-" + q.getId()));
                        newPage.getData().putBoolean("csVideoAutoplay", true);
                    } else {
                        // Expand the case study text
                        newPage.getData().putBoolean("expand_cs_text", true);
                    }
                    prevStudy = curStudy;
                }
            }
            // Brings back the flag the user set on this question in an earlier practice.
            if (!examMode && newPage.isPractice()) {
                MyApplication app = (MyApplication) context.getApplicationContext();
                QuestionState state = app.mainComponent
                        .getDataComponent().getDataAccess().getQuestionStateTable().find(newPage.getQuestion()
                                .getId());
                if (state != null && state.isFlagged()) {
                    newPage.setFlagged(true);
                }
            }
            if (newPage instanceof ViewQuestionPage) {
                // View pages are evaluated right away so they show as marked.
                evaluator.evaluate((AnswerableItem) newPage);
            }
            newList.add(newPage);
        }
        QuestionBase overview;
        // Past results get the result pages even though they are view-only.
        if (!isViewMode() || strategy.getMode() == PracticeType.PAST_RESULTS) {
            overview =
                    examMode ?
                            new ExamResultOverviewPage(this) :
                            new PracticeResultOverviewPage(this);

            if (strategy.getMode() == PracticeType.PAST_RESULTS) {
                long sessionId = strategy.getSelectionStrategy().getArguments().getLong("sessionId");
                Session session =
                        ((LearnApplicationBase) context.getApplicationContext())
                                .mainComponent.getSessionTable().findById(sessionId);
                ArrayList<CategoryScore> categoryScores;
                categoryScores =
                        new ArrayList<>(categoryScorer.doInBackground
                                (newList));
                Collections.sort(categoryScores, new Comparator<CategoryScore>() {
                    @Override
                    public int compare(CategoryScore lhs, CategoryScore rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
                overview.getData().putParcelableArrayList("category_score", categoryScores);
                overview.getData().putParcelable("session", session);
            }
            QuestionBase details = new ResultDetailsPage(this);
            newList.add(overview);
            newList.add(details);
        }
        if (strategy.getMode() == PracticeType.PAST_RESULTS) {
            // Past results open fully marked, so every page is valid from the start.
            setAllMarked(true);
        }
        return newList;
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        bundle.putString("paper_id", paperId);
        bundle.putBoolean("mark_all_requested", markAllRequested);
        bundle.putBoolean("page_lock", pageLock);
        return bundle;
    }

    @Override
    public boolean isPageValid(int position) {
        // A locked wizard refuses every page.
        if (pageLock) {
            return false;
        }
        // Skippable pages, such as result pages, are always valid. Any other page is valid only
        // once all pages are marked.
        return flatPages.get(position).isSkippable() || isAllMarked();
    }

    public boolean canGoBack(int position) {
        return position > 0 && isPageValid(position - 1);
    }

    public boolean canGoForward(int position) {
        return isPageReady(position);
    }

    public boolean isSessionComplete() {
        return isAllMarked();
    }

    @Override
    public boolean isPageReady(int position) {
        /*
        Decides whether the user can advance the wizard from the page at this position in the
        page list.
          */
        if (pageLock) {
            return false;
        }
        QuestionBase page = flatPages.get(position);
        if (examMode) {

            // In an exam, the last question and the result pages after it wait until all pages are
            // marked and the callback allows marking. Every other page only needs to be finished.
            if (questions != null && getTheoryIndex(page) == questions.size() - 1) {
                return isAllMarked() && (markAllCallback == null || markAllCallback.canMarkAll());
            } else {
                return page.isFinished();
            }
        } else {
            if (!page.isFinished()) {
                return false;
            }
            // In practice a page must be finished, and the last question also needs the callback's
            // go-ahead.
            if (questions != null && getTheoryIndex(page) == questions.size() - 1) {
                return markAllCallback == null || markAllCallback.canMarkAll();
            }
            return true;
        }
    }

    @Override
    public void onQuestionScored(AnswerableItem<TheoryQuestion> questionItem) {
        // Exam mode does nothing here, so its marking waits for an explicit requestMarkAll.
        if (!examMode) {

            // Check whether all question pages are marked
            boolean allQsMarked = true;

            for (QuestionBase qItem : flatPages) {
                if (qItem instanceof AnswerableItem) {
                    AnswerableItem<?> qbItem = (AnswerableItem<?>) qItem;
                    // With no answerable pages this stays true, and a mark-all is requested.
                    allQsMarked &= qbItem.isMarked();
                }
            }
            if (allQsMarked) {
                if (markAllCallback == null || markAllCallback.canMarkAll()) {
                    // requestMarkAll's isAllMarked check stops this from marking twice.
                    requestMarkAll();
                }
            }
            if (!(questionItem instanceof PracticeQuestionPage)) {
                onPageTreeChanged();
            }
        }
    }

    /**
     * A handler for {@link #requestMarkAll()} calls. It decides whether marking all questions
     * can go ahead now via {@link #canMarkAll()}, and otherwise is asked to confirm via
     * {@link #confirmMarkAll(FragmentActivity, Runnable)}.
     */
    public interface OnRequestMarkAllCallback {

        /**
         * Tells whether mark-all requests can be handled now.
         *
         * @return true, if ready to accept or handle mark-all requests
         */
        boolean canMarkAll();

        /**
         * Asks for confirmation before the mark-all request is retried.
         *
         * @param activity    the host
         * @param retryAction a {@link Runnable} task that retries the request (typically
         *                    {@link QuestionWizardModel#requestMarkAll()})
         */
        void confirmMarkAll(FragmentActivity activity, Runnable retryAction);
    }

    /**
     * Gives access to the timing of the current session.
     */
    public interface OnGetTimeListener {

        /**
         * Gets the time this session started.
         *
         * @return the start time
         */
        Instant getStartTime();

        /**
         * Gets the current time.
         *
         * @return the current time
         */
        Instant getCurrentTime();

        /**
         * Gets the total time spent.
         *
         * @return the total time spent
         */
        long getTimeSpent();
    }

    /**
     * An {@link AsyncTask} that marks all pages and notifies the session mark listener.
     */
    private static class SessionMarkerTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held weakly so a pending task does not keep the model alive.
         */
        private final WeakReference<QuestionWizardModel> modelRef;

        public SessionMarkerTask(QuestionWizardModel model) {
            modelRef = new WeakReference<QuestionWizardModel>(model);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // onPreExecute cancels the task when the model is gone, which ends it here.
            if (isCancelled()) {
                return null;
            }
            QuestionWizardModel model = modelRef.get();
            if (model != null) {
                model.applyAllMarks();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            QuestionWizardModel model = modelRef.get();
            if (model == null) {
                Logger.warn("onPostExecute: No" +
                        " QuestionWizardModel attached.");
                cancel(true);
                return;
            }

            if (model.sessionMarkListener != null) {
                // Runs on the main thread after marking has finished.
                model.sessionMarkListener.onSessionMarked();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            QuestionWizardModel model = modelRef.get();
            if (model == null) {
                Logger.warn("onPreExecute: No" +
                        " QuestionWizardModel attached. Aborting.");
                cancel(true);
                return;
            }
            if (model.sessionMarkListener != null) {
                // Listeners are cleared before marking starts in the background.
                model.sessionMarkListener.onSessionCleared();
            }
        }
    }
}
