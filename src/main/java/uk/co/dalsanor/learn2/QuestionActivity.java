package uk.co.dalsanor.learn2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prometric.odtt.R;

import adapters.QuestionPagerAdapter;
import ads.InterstitialController;
import network.ObservingActivity;
import ads.SessionTracker;
import analytics.HelpTracker;
import bundles.ParcelSizer;
import org.threeten.bp.Instant;
import dialog.BaseDialogFragment;
import apprentice.ActivityAttachment;
import logging.Logger;
import network.ConnectivityState;
import orientation.PlaybackPolicy;
import app.voiceover.PlaybackListener;
import app.position.PositionStore;
import presenter.QuestionPresenter;
import app.quiz.AnswerableItem;
import app.quiz.QuestionBase;
import app.quiz.VideoIntroQuestion;
import reactive.EventStream;
import results.ResultsActions;
import app.quiz2.ExamReviewDialog;
import app.nav.Presenter;
import share.ShareHelper;
import state.SavedStateHelper;
import subscriptions.SubscriptionBag;
import tooltip.ShortcutTooltip;
import app.wizard.PageList;
import app.wizard.WizardModelListener;
import app.wizard.WizardPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.dalsanor.imagitechlibrary.ControllableViewPager2;
import uk.co.dalsanor.imagitechlibrary.CountDownTimer;
import uk.co.dalsanor.imagitechlibrary.model.ExamQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.HeightProperty;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.OnSessionMarkListener;
import uk.co.dalsanor.imagitechlibrary.model.PracticeQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;
import uk.co.dalsanor.imagitechlibrary.model.ResultDetailsPage;
import uk.co.dalsanor.imagitechlibrary.model.ResultOverviewPage;
import uk.co.dalsanor.imagitechlibrary.model.ResultPage;
import uk.co.dalsanor.imagitechlibrary.model.VideoCaseStudyQuestionFragment;
import uk.co.dalsanor.imagitechlibrary.util.DialogUtils;
import uk.co.dalsanor.imagitechlibrary.widget.ReverseChronometer;
import uk.co.dalsanor.learn2.help.ui.HelpVideoActivity;
import uk.co.dalsanor.mathete.model.Session;

public class QuestionActivity extends QuestionPagerActivity<QuestionBase, PageList<QuestionBase>, TheoryQuestion, QuestionPresenter<TheoryQuestion, ?>, QuestionWizardModel> implements ResultsActions, OnSessionMarkListener, View.OnClickListener, WizardModelListener<QuestionBase>,
        ReviewBarView.IndexSelectionListener, QuestionActionMenuView.ActionMenuCallback,
        QuestionActionMenuView.ActionMenuHost,
        QuestionWizardModel.OnGetTimeListener, MarkTestDialogFragment.MarkAllListener,
        LeaveSessionDialog.LeaveSessionListener, PlaybackListener<Integer>, ObservingActivity, SessionTracker {

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    public final Handler mainHandler = new Handler();

    /**
     * Supplies the session id that createQuestionList passes on when the beta flag is on, and is
     * stopped in onStop; it must be set before either of those runs.
     */
    public Presenter sessionClock;

    /**
     * True only when the strategy type is 2; it enables the timer and middle button, routes the
     * review action to the review dialog and makes reviewBarDisabled true.
     */
    private boolean examMode = false;

    /**
     * One-shot flag set by jumpToQuestion; the next back press clears it and returns the pager to
     * position count minus 2 instead of starting the leave flow.
     */
    private boolean jumpBackToResults;
    /**
     * Created lazily once the review bar has a measured height; it animates that height from 0 up
     * to the measured value.
     */
    private ObjectAnimator reviewBarAnimator;
    private SeekBar quickNavSeekBar;
    private TextView quickNavLabel;
    /**
     * Null until createQuestionList or restoreQuestionList has run.
     */
    private String sessionToken;

    private TextView buttonBarLeft;
    private TextView buttonBarRight;

    private Button buttonBarMiddle;
    /**
     * Set once the elapsed time enters the warning window, so a stopwatch view re-bound in
     * onPrepareOptionsMenu is painted red again.
     */
    private boolean timeWarningShown = false;
    private RadioGroup resultsSwitcherGroup;
    private View resultsSwitcherContainer;

    /**
     * Built in onCreate before super.onCreate, because createModel hands it to the application's
     * mark-all callback; it also drives leaving (tryShowRating), save and restore, and start and
     * stop.
     */
    private RatingBackPromptHandler sessionController;
    private SessionStrategy strategy;
    /**
     * Action view of the timer menu item, taken on the first exam-mode onPrepareOptionsMenu; it
     * stays null outside exam mode, which onPause and onSessionCleared check for.
     */
    private ReverseChronometer stopwatch;
    private ExamTimerListener timerTickListener;
    /**
     * Saved as an ordinal under "current_sequence_type", so reordering the enum constants changes
     * what a restored value means.
     */
    private SequenceType sequenceType = SequenceType.FULL;
    /**
     * These four subset adapters are built lazily by applySequenceType and then reused; the full
     * sequence uses pagerAdapter from createPagerAdapter.
     */
    private QuestionPagerAdapter<QuestionBase, PageList<QuestionBase>, QuestionWizardModel> markedIncorrectPager;
    private QuestionPagerAdapter<QuestionBase, PageList<QuestionBase>, QuestionWizardModel> markedAllPager;
    private QuestionPagerAdapter<QuestionBase, PageList<QuestionBase>, QuestionWizardModel> flaggedPager;
    private QuestionPagerAdapter<QuestionBase, PageList<QuestionBase>, QuestionWizardModel> unseenPager;
    private QuestionActionMenuView menuBar;
    private TextView questionNumberText;
    private ShortcutTooltip shortcutDialog;
    /**
     * Cached on the first updateQuestionNumberMenu call so its click listener is wired once and
     * the same view is re-attached each time the menu is rebuilt.
     */
    private View questionMenuItemView;
    private View progressCircle;

    private PlaybackPolicy orientationLock;
    /**
     * Replaced in onStart with the application's event logger; attached in onStop and detached in
     * onStart and on every user interaction.
     */
    private ActivityAttachment inactivityTracker;

    /**
     * Registered through setActionMenu; it is handed the current page at the end of every
     * onPageSelected.
     */
    private ResultCallback pageListener;
    /**
     * Chooses between the full layout flag set and plain low profile in applyImmersiveFlags; only
     * enterVideoImmersive sets it.
     */
    private boolean immersiveSticky;

    /**
     * Picks system UI flags from showingVideo. Video pages get IMMERSIVE, FULLSCREEN and
     * HIDE_NAVIGATION, and the FULLSCREEN bit makes the listener set in onCreate hide the button
     * bar, review bar, progress bar and action bar. Other pages get low profile, plus the stable,
     * hide-navigation and fullscreen layout flags when immersiveSticky is set. It is called on
     * focus gain, after resume and when a video closes.
     */
    private void applyImmersiveFlags() {

        View decorView = getWindow().getDecorView();

        if (!showingVideo) {
            decorView.setSystemUiVisibility(immersiveSticky
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    : View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Used when the exam timer runs out: it requests marking and then moves to the last adapter
     * position, taking the count at call time because the move is not posted.
     */
    private void goToLastQuestion() {
        onMarkAllConfirmed();
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    }

    /**
     * The action view and its click listener are set up once. Answerable pages show "Q. " plus the
     * model's theory index plus one, so index 4 reads "Q. 5"; result and other non-answerable
     * pages hide the item.
     */
    private void updateQuestionNumberMenu(MenuItem item) {
        if (questionMenuItemView == null) {
            questionMenuItemView = item.getActionView();
            questionNumberText = questionMenuItemView.findViewById(R.id.button_menu_question_no);
            questionNumberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleReviewBar();
                }
            });
        }
        boolean answerable = currentPage != null && (currentPage instanceof AnswerableItem);
        if (answerable) {
            item.setVisible(true);
            MenuItemCompat.setActionView(item, questionMenuItemView);
            if (pager != null) {
                questionNumberText.setText("Q. " + (model.getTheoryIndex(currentPage) + 1));
            }
        }else {
            item.setVisible(false);
        }
    }


    private boolean reviewBarShown;
    public Instant sessionStartDate;

    /**
     * True only for a marked session where isNextQuestionResults holds; updateButtons then labels
     * the right button "results".
     */
    private boolean isAtEndOfSessionResults() {
        return  model != null && model.isAllMarked() && isNextQuestionResults();
    }

    /**
     * Must run after layout, because getHeight is 0 before measuring; setReviewBarVisible defers
     * the first call to a pre-draw runnable for that reason. The listener switches the bar's
     * visibility at the start and end of each run.
     */
    private void createReviewBarAnimator() {
        reviewBarHeight = reviewBar.getHeight();

        reviewBarAnimator = ObjectAnimator.ofInt(
                reviewBar,
                new HeightProperty(),
                0, reviewBarHeight);

        reviewBarAnimator.addListener(new ReviewBarAnimationListener(reviewBar));
    }

    /**
     * Marking the test is offered only in exam mode, before marking, on an answerable page; this
     * decides the "mark test" labels and whether the review dialog opens.
     */
    private boolean canMarkTest() {
        return examMode && model != null && !model.isAllMarked() && currentPage instanceof AnswerableItem;
    }

    private boolean isOnResultDetails() {
        return model != null && model.isAllMarked() && currentPage instanceof ResultDetailsPage;
    }

    /**
     * True after marking on a question page that is not already the last one before results, so
     * the middle button can offer a jump to the results.
     */
    private boolean canShowResultsButton() {
        return model != null && model.isAllMarked()
                && !(currentPage instanceof ResultPage)
                && !isAtEndOfSessionResults();
    }

    private boolean isOnResultOverview() {
        return model != null && model.isAllMarked() && currentPage instanceof ResultOverviewPage;
    }

    /**
     * Runs after a video closes, with showingVideo already false, so the non-video flags are
     * applied before the orientation policy goes back to its default.
     */
    private void restoreImmersiveMode() {
        applyImmersiveFlags();
        orientationLock.applyDefault(this, true);
    }

    /**
     * Passed as the completion lambda to confirmMarkAll; it requests marking as well as dismissing
     * the review dialog.
     */
    private void dismissReviewDialog() {
        onMarkAllConfirmed();
    }

    /**
     * In any orientation other than landscape it only sets immersiveSticky and applies no flags
     * now; in landscape it applies the flags at once. Either way the orientation policy then
     * switches to its video setting.
     */
    private void enterVideoImmersive() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            immersiveSticky = true;
        } else {
            applyImmersiveFlags();
        }

        orientationLock.applyForVideo(this, true);
    }

    /**
     * Before marking, the filter opens the review dialog; after marking, it moves to the last
     * question before the results.
     */
    private void onFilterClicked(View view) {
        if (!model.isAllMarked()) {
            showReviewDialog();
        } else {
            goToLastQuestionBeforeResults();
        }
    }

    /**
     * endsSequence means the last page of the flat list counts as "next is results" in
     * isNextQuestionResults; otherwise the next page must be a ResultOverviewPage. MARKED_ALL
     * reuses FULL's label.
     */
    public enum SequenceType {
        FULL(R.string.filter_all, false, false),
        MARKED_INCORRECT(R.string.filter_incorrect, true, true),
        MARKED_ALL(R.string.filter_all, true, false),
        FLAGGED(R.string.filter_flagged, false, true),
        UNSEEN(R.string.filter_unseen, false, true);

        public final int labelResId;
        public final boolean markedOnly;
        public final boolean endsSequence;

        SequenceType(int labelResId, boolean markedOnly, boolean endsSequence) {
            this.labelResId = labelResId;
            this.markedOnly = markedOnly;
            this.endsSequence = endsSequence;
        }
    }

    /**
     * indexOfQuestion is negative for pages that are not questions, so those are skipped instead
     * of selecting an invalid bar entry.
     */
    private void syncReviewBarSelection() {
        int fullSequenceIndex = model.indexOfQuestion(currentPage);
        if (fullSequenceIndex >= 0) {
            reviewBar.setSelectedPageInFullSequence(fullSequenceIndex);
        }
    }

    /**
     * True when the layout resource turns the review bar off or in exam mode; it is also passed to
     * menuBar.bind.
     */
    private boolean reviewBarDisabled;
    private ReviewBarView reviewBar;
    private int reviewBarHeight;
    /**
     * Set only after menuBar.bind in onCreate, so isMenuBarVisible reports false before that.
     */
    private boolean menuBarReady;
    /**
     * Built from the minimum level in onCreate and swapped for the restored parcel when one was
     * saved; its elapsed time is what getTimeSpent reports.
     */
    public CountDownTimer countdownTimer;
    /**
     * Captured in onPause and saved, so onPrepareOptionsMenu restarts the stopwatch only if it was
     * running before.
     */
    private boolean stopwatchWasRunning;
    private boolean firstRun;
    /**
     * The review bar state the user asked for; page changes and fullscreen hide the bar without
     * clearing it, so it comes back on the next answerable page.
     */
    private boolean reviewBarWanted;
    public PositionStore lastPositionStore;
    public boolean reviewBarAvailable;
    /**
     * Pager position applied by a posted jump after onCreate and after a restored subset adapter
     * is set.
     */
    private int initialQuestionIndex = 0;

    /**
     * True when the strategy type is 3 and the mode is not PAST_RESULTS; it enables the
     * quick-navigation seek bar and leaving from the first or last page.
     */
    protected boolean isTimedSession() {
        return strategy.type == 3 && strategy.getMode() != PracticeType.PAST_RESULTS;
    }

    /**
     * Types other than 3 ask first through LeaveSessionDialog, whose confirmation comes back in
     * onLeaveConfirmed; type 3 goes straight to tryShowRating.
     */
    private void handleBackOrExit() {
        if (strategy.type != 3) {
            showLeaveSessionDialog();
        } else {
            sessionController.tryShowRating();
        }
    }

    /**
     * start plays 0 to height and reverse plays back towards 0. When animate is false, end() jumps
     * to the final value at once and fires the end callback, so a hide without animation ends at
     * height 0 in the same call.
     */
    private void animateReviewBar(boolean animate, boolean show, ObjectAnimator animator) {
        if (show) {
            animator.start();
        } else {
            animator.reverse();
        }

        if (!animate) {
            animator.end();
        }
    }

    /**
     * reviewBarShown is updated as soon as the animation starts, so isReviewBarVisible reports the
     * requested state even while the bar is still moving.
     */
    private void animateReviewBarTo(boolean animate, boolean show) {
        animateReviewBar(animate, show, reviewBarAnimator);
        reviewBarShown = show;
    }

    /**
     * Affects only exam pages; the model resets the current ExamQuestionPage and leaves other page
     * types alone.
     */
    private void markExamVideoWatched() {
        if (currentPage instanceof ExamQuestionPage) {
            model.resetExamPage((ExamQuestionPage) currentPage);
        }
    }

    /**
     * Passes null listeners and 0 texts, so the tooltip gets no action buttons.
     */
    private void showDidYouKnowTip(int title, int description, int gestureMarkRes, int gestureMarkRes2, int gestureMarkRes3, String preference) {
        showDidYouKnowTipWithActions(title, description, gestureMarkRes, gestureMarkRes2, gestureMarkRes3, preference, null, 0, null, 0);
    }

    /**
     * Posted to the pager so it runs after pending layout, when the current page's view exists and
     * can serve as the tooltip's anchor.
     */
    private void showDidYouKnowTipWithActions(int title, int description, int gestureMarkRes, int gestureMarkRes2, int gestureMarkRes3, String preference, View.OnClickListener listener1, int textRes1, View.OnClickListener listener2, int textRes2) {
        QuestionActivity.DeferredDidYouKnowTip gestureMarkTip = new QuestionActivity.DeferredDidYouKnowTip(this, title, description, gestureMarkRes, gestureMarkRes2, gestureMarkRes3, preference, listener1, textRes1, listener2, textRes2);
        pager.post(gestureMarkTip);
    }

    /**
     * The beta text for an unmarked session is checked first; otherwise a marked session gets the
     * marked text and anything else the unmarked one.
     */
    private void showLeaveSessionDialog() {
        final int stringId;

        if (FeatureFlags.isBetaEnabled() && !model.isAllMarked()) {
            stringId = R.string.dialog_msg_leave_session_online_subscription;
        } else if (model.isAllMarked()) {
            stringId = R.string.dialog_msg_leave_session_marked;
        } else {
            stringId = R.string.dialog_msg_leave_session_not_marked;
        }

        LeaveSessionDialog.newInstance(stringId).show(
                getSupportFragmentManager(),
                "dialog_leave");
    }

    @Override
    public boolean isAdReady() {
        return interstitialController.isReady();
    }

    /**
     * A session id is passed only when the beta flag is on; otherwise the loader gets null.
     */
    @Override
    protected ArrayList<TheoryQuestion> createQuestionList() {

        Long sessionId = FeatureFlags.isBetaEnabled() ? Long.valueOf(sessionClock.currentSessionId()) : null;

        SessionLoader loader = new SessionLoader(this, strategy, sessionId, ((LearnApplicationBase) getApplication()).getDataComponent().getDatasetManager());
        List<TheoryQuestion> items = loader.loadQuestions();
        // Read after loading (the loader sets it then); createModel passes it to the model as the paper ID.
        sessionToken = loader.getSessionToken();

        return new ArrayList<>(items);
    }

    /**
     * Reached from the Next button, timer expiry, a pending request in onResume and the review
     * dialog path. The "review" dialog is closed with dismissAllowingStateLoss so this also works
     * after state has been saved.
     */
    @Override
    public void onMarkAllConfirmed() {

        model.requestMarkAll();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("review");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * index is a question index; it is mapped to a pager position by finding that question object
     * in the model's flat pages, which also hold non-question pages. The jump is posted and not
     * smooth-scrolled; a question missing from the flat pages only logs a warning. The flag is
     * only ever set here, never cleared.
     */
    @Override
    public void jumpToQuestion(int index, boolean jumpBackToResults) {

        if (jumpBackToResults) {
            this.jumpBackToResults = true;
        }

        AnswerableItem<TheoryQuestion> question = model.getQuestion(index);
        final int pagerPosition = model.getFlatPages().indexOf(question);

        if (pagerPosition >= 0) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    QuestionActivity.this.pager.setCurrentItem(pagerPosition, false);
                }
            });
        } else {
            Logger.warn("Can't jump to question "+index+" right now.");
        }
    }

    /**
     * Start time for the model's OnGetTimeListener; it is set once in onCreate, either now or
     * parsed from saved state.
     */
    @Override
    public Instant getStartTime() {
        return sessionStartDate;
    }

    @Override
    public Instant getCurrentTime() {
        return Instant.now();
    }

    /**
     * Gets an instance of application settings
     *
     * @return settings object
     */

    public TypeFilter getAppSettings() {
        // A new TypeFilter is built on each call; onCreate uses its minimum level as the countdown
        // duration.
        return ((MyApplication) getApplication()).createTypeFilter();
    }

    /**
     * Reports elapsed time from the countdown timer, not the wall-clock time since
     * sessionStartDate.
     */
    @Override
    public long getTimeSpent() {
        return countdownTimer.getElapsedMillis();
    }

    /**
     * Shows a toast, then returns setSequenceType's result, which is false for marked-only types
     * before marking.
     */
    @Override
    public boolean isSelected(SequenceType t) {
        Toast.makeText(this, "Updating sequence", Toast.LENGTH_SHORT).show();
        return setSequenceType(t);
    }

    /**
     * The paper ID comes from sessionToken, so a question-list load must have run first; this
     * activity is passed as two of the model's listener arguments.
     */
    @Override
    public QuestionWizardModel createModel(FragmentActivity activity, ArrayList<TheoryQuestion> questions) {
        QuestionWizardModel model = new QuestionWizardModel(activity, questions, strategy, this, this, ((LearnApplicationBase) getApplication()).createMarkAllCallback(sessionController));
        model.setPaperId(sessionToken);
        return model;
    }

    /**
     * True between openVideoCaseStudy and closeVideoCaseStudy; it picks the immersive flags, is
     * saved across restarts and, once restored, stops the review bar being wanted by default.
     */
    public boolean showingVideo = false;

    /**
     * Every action except the explanation toggle first hides a visible menu bar. Flagging flips
     * the flag on a NormalQuestionPage and fires both notifications, so the question view and the
     * page listeners both refresh. The first flag queues a one-time tip, and its preference is
     * written only when the tip runs.
     */
    @Override
    public void onActionSelected(int id) {

        if (isMenuBarVisible() && id != R.id.button_action_explain) {
            setMenuBarVisible(false, true);
        }

        if (id == R.id.button_action_flag) {
            QuestionBase page = model.getFlatPages().get(pager.getCurrentItem());
            if (page instanceof NormalQuestionPage) {
                NormalQuestionPage normalQuestionPage = (NormalQuestionPage) page;
                normalQuestionPage.setFlagged(!normalQuestionPage.isFlagged());
                normalQuestionPage.notifyQuestionChanged();
                normalQuestionPage.notifyChanged();
            }
            SharedPreferences prefs = UserPreferences.getPreferences(this);
            boolean hasDismissed = prefs.getBoolean("question_gesture_first_flag", false);
            if (!hasDismissed) {
                showDidYouKnowTip(R.string.title_did_you_know, R.string.desc_gesture_first_flag, R.drawable.ic_doubletap, 0, 0, "question_gesture_first_flag");
            }

        } else if (id == R.id.button_action_voiceover) {
            // Voiceover plays part 4096 of the question when auto voiceovers are on, the same call
            // onPageSelected makes; otherwise it refreshes the current question.
            QuestionBase page = model.getFlatPages().get(pager.getCurrentItem());

            if (page instanceof NormalQuestionPage) {
                NormalQuestionPage normalPage = (NormalQuestionPage) page;

                if (AppPreferences.isAutoVoiceovers(this)) {
                    playAudio(4096, (TheoryQuestion) normalPage.getQuestion());
                } else {
                    refreshCurrentQuestion();
                }
                SharedPreferences prefs = UserPreferences.getPreferences(this);

                boolean hasDismissed = prefs.getBoolean("question_gesture_first_audio", false);

                if (!hasDismissed) {
                    // The first action turns auto voiceovers off and refreshes the menu bar for
                    // the current page; the second has an empty handler.
                    showDidYouKnowTipWithActions(R.string.title_did_you_know, R.string.desc_gesture_first_audio,
                            R.drawable.ic_longtap_centre, R.drawable.ic_longtap_white_ring, R.drawable.ic_longtap_outer,
                            "question_gesture_first_audio", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppPreferences.setAutoVoiceovers(QuestionActivity.this, false);
                                    menuBar.updateForPage(currentPage);
                                }
                            }, R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, R.string.auto_audio);
                }

            }
        } else if (id == R.id.button_action_review) {

            SharedPreferences prefs = UserPreferences.getPreferences(this);

            // In exam mode before marking, review opens the review dialog. Otherwise the first use
            // shows a tooltip anchored to the question-number view when it exists, writes its
            // preference straight away so it shows once, and then toggles the review bar.
            if (examMode && !model.isAllMarked()) {
                showReviewDialog();
            } else {
                boolean hasRun = prefs.getBoolean("question_gesture_first_review", false);
                if (!hasRun) {
                    View actionMenuView = findViewById(R.id.menu_question_no);
                    View attachment = actionMenuView != null ? actionMenuView.findViewById(R.id.button_menu_question_no) : null;
                    showShortcutTooltip(attachment, pager, R.string.title_did_you_know, R.string.desc_gesture_first_review, R.drawable.ic_singletap_front, R.drawable.ic_singletap_back, 0, null, 0, null, 0);
                    prefs.edit().putBoolean("question_gesture_first_review", true).apply();
                }

                toggleReviewBar();
            }
        } else if (id == R.id.button_action_help) {
            showHelp();
        } else if (id == R.id.button_action_explain) {

            // Flips the stored preference, e.g. from off to on, which shows "Auto-explanations are
            // on. Touch again to switch off."
            boolean value = !AppPreferences.isAutoExplanations(this);
            AppPreferences.setAutoExplanations(this, value);

            String status = value ? "on" : "off";
            String inverse = value ? "off" : "on";

            String message = "Auto-explanations are "+status+".\nTouch again to switch "+inverse+".";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads positions from the model's flat pages. In a timed session the last page, e.g. index 9
     * of 10, is true straight away. For endsSequence types only the last index counts; for the
     * others the next page must be a ResultOverviewPage, and an index past the end gives false. A
     * page not found gives index -1, so the next-page check reads index 0.
     */
    public boolean isNextQuestionResults() {
        ArrayList<QuestionBase> pages = model.getFlatPages();
        int currPageIndex = pages.indexOf(currentPage);

        boolean last = isTimedSession() && currPageIndex == pages.size() - 1;
        if (last) {
            return true;
        }

        if (sequenceType.endsSequence) {
            return currPageIndex == (pages.size() - 1);
        } else {
            int nextIndex = currPageIndex + 1;
            if (nextIndex >= pages.size()) {
                return false;
            }
            WizardPage nextPage = pages.get(nextIndex);
            return nextPage instanceof ResultOverviewPage;
        }

    }

    /**
     * Stores the per-session data permission and then resets the current exam page.
     */
    @Override
    public void onDataConnectionAllowed() {
        AppPreferences.setDataConnectionAllowForSession(this, true);
        markExamVideoWatched();
    }

    /**
     * Weak references keep detached fragments collectable; a reference is appended on every
     * attach.
     */
    private ArrayList<WeakReference<VideoCaseStudyQuestionFragment<?>>> videoFragments = new ArrayList<>();

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof VideoCaseStudyQuestionFragment) {
            WeakReference<VideoCaseStudyQuestionFragment<?>> videoFragRef = new WeakReference<>((VideoCaseStudyQuestionFragment<?>) fragment);
            videoFragments.add(videoFragRef);
        }

    }

    /**
     * All three must hold: the view exists, it is VISIBLE and onCreate has finished binding it.
     */
    public boolean isMenuBarVisible() {
        return menuBar != null && menuBar.getVisibility() == View.VISIBLE && menuBarReady;
    }

    /**
     * Set just before sessionController.onStart on the first ResultPage and saved across restarts,
     * so that call runs at most once per session.
     */
    private final AtomicBoolean resultsForwarded = new AtomicBoolean(false);

    /**
     * Only keeps the bundle; onCreate reads restoredState after the restore helper runs, and null
     * there means a new session.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        restoredState = savedInstanceState;
    }

    /**
     * The start date is written with Instant.toString and read back with Instant.parse in
     * onCreate, so it must be non-null, which onCreate ensures. "review_bar_already_hidden" holds
     * isReviewBarVisible(), which is true when the bar is shown. The sequence type is stored as
     * its ordinal.
     */
    @Override
    public void onSaveState(Bundle outState) {
        Logger.debug("onSaveInstanceState()");
        super.onSaveState(outState);
        outState.putBoolean("stopwatch_last_running", stopwatchWasRunning);
        outState.putParcelable("count_down_timer", countdownTimer);
        outState.putInt("current_sequence_type", sequenceType.ordinal());
        outState.putBoolean("menu_bar_visible", isMenuBarVisible());
        outState.putBoolean("review_bar_already_hidden", isReviewBarVisible());
        outState.putBoolean("jump_back_to_results", jumpBackToResults);
        outState.putInt("last_stored_question", pager.getCurrentItem());
        outState.putString("date_started", sessionStartDate.toString());
        outState.putBoolean("hasAlreadyForwardedShowResultsToNavigationManager", resultsForwarded.get());
        outState.putBoolean("showing_video", showingVideo);
        Logger.debug("Parcelable size: %d", ParcelSizer.sizeOf(outState));
        sessionController.onSaveState(outState);
    }

    /**
     * Called after the user confirms LeaveSessionDialog; it continues into the same rating and
     * leave flow as type-3 sessions.
     */
    @Override
    public void onLeaveConfirmed() {
        sessionController.tryShowRating();
    }

    /**
     * @return {@code true} if the review bar is visible
     */

    public boolean isReviewBarVisible() {
        // During a hide animation reviewBarShown is already false, so this reports false while the
        // bar is still drawn.
        return reviewBar != null && reviewBar.getVisibility() == View.VISIBLE && reviewBarShown;
    }

    /**
     * Moves the pager to the results overview page of a marked session.
     */
    public void showResults() {
        // The page is found by the "overview" key; if none exists, indexOf gives -1 and the pager
        // stays where it is.
        int index = model.getFlatPages().indexOf(model.findPage("overview"));
        if (index >= 0) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Targets adapter count minus 2, e.g. position 40 of 42 pages; it is posted so it uses the
     * adapter in place when it runs.
     */
    public void goToLastQuestionBeforeResults() {
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(pager.getAdapter().getCount() - 2);
            }
        });
    }

    /**
     * Everything below reads currentPage after super has run. On question and video-intro pages it
     * records the last viewed index, moves the review bar selection and chooses progress and
     * review bar visibility; other pages hide both.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        supportInvalidateOptionsMenu();

        updateButtons();

        int theoryIndex = model.getTheoryIndex(currentPage);
        if (currentPage instanceof AnswerableItem || currentPage instanceof VideoIntroQuestion) {
            model.setLastViewed(theoryIndex);

            // Update the review bar every time the page is changed
            int fullIndex = model.indexOfQuestion(currentPage);
            reviewBar.setSelectedPageInFullSequence(fullIndex);


            // The progress bar shows only when there is no review bar, the session is unmarked and
            // the always-on flag is not combined with a timed session.
            boolean showProgress = (!reviewBarAvailable && !(FeatureFlags.isAlwaysOn() && isTimedSession()) && !model.isAllMarked());
            setProgressVisible(showProgress);
            // Only answerable pages restore the wanted review bar; video intro pages hide it, with
            // force false so reviewBarWanted is kept.
            boolean shouldShowReviewBar = currentPage instanceof AnswerableItem ? reviewBarWanted : false;
            setReviewBarVisible(shouldShowReviewBar, true, false, false);

            if (showProgress) {
                // The progress animates to (position + 1) * 100, so position 4 targets 500.
                ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                        progressBar.getProgress(),
                        (position + 1) * 100);
                mProgressBarAnimator.start();
            }

            // For an unmarked exam page whose data asks for case-study video autoplay, the page is
            // reset once and the flag cleared so returning to it does not reset it again.
            if (currentPage instanceof ExamQuestionPage &&
                    currentPage.getData().getBoolean("csVideoAutoplay") &&
                    !((ExamQuestionPage) currentPage).isMarked()) {
                model.resetExamPage((ExamQuestionPage) currentPage);
                currentPage.getData().putBoolean("csVideoAutoplay", false);
            }

        } else {
            setReviewBarVisible(false, true, false, false);
            setProgressVisible(false);
            // On the first ResultPage, sessions whose controller allows back mark the results as
            // forwarded and call onStart; otherwise the mark-all confirmation runs, and since
            // resultsForwarded stays false it runs again on later visits.
            if (currentPage instanceof ResultPage && !resultsForwarded.get()) {
                if (sessionController.allowsBack()) {
                    resultsForwarded.set(true);
                    sessionController.onStart();
                } else {
                    ((MyApplication) getApplication()).createMarkAllCallback(sessionController).confirmMarkAll(this, () -> dismissReviewDialog());
                }
            }
        }

        if (pageListener != null) {
            pageListener.onResult(currentPage);
        }
        // With auto voiceovers on, every selected normal page starts playback, including pages
        // reached again.
        if (AppPreferences.isAutoVoiceovers(this) && currentPage instanceof NormalQuestionPage) {
            NormalQuestionPage normalQuestionPage = (NormalQuestionPage) currentPage;
            playAudio(4096, ((TheoryQuestion) normalQuestionPage.getQuestion()));

        }

        // Keeps the quick-navigation seek bar, which exists only in timed sessions, in step with
        // swipes.
        if (isTimedSession()) {
            quickNavSeekBar.setProgress(position);
        }
    }

    public void setProgressVisible(boolean visible) {
        // A ResultPage hides the progress bar whatever the argument is.
        int progressBarVisibility = visible && !(currentPage instanceof ResultPage) ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(progressBarVisibility);
    }

    /**
     * show is the wanted state, updateMenu also adjusts the menu and progress bars, animate plays
     * the height animation and force marks a user request. reviewBarWanted changes only when force
     * or show is true, so automatic hides keep the user's choice.
     */
    public void setReviewBarVisible(final boolean show, final boolean updateMenu, final boolean animate, boolean force) {
        if (reviewBarDisabled || !force || show) {

            boolean wasVisible = isReviewBarVisible();

            if (show != wasVisible) {


                if (force || show) {
                    // don't update hidden state for auto updates
                    reviewBarWanted = show;
                }

                // The bar must be VISIBLE before it can be measured and animated.
                if (show && reviewBar.getVisibility() != View.VISIBLE) {
                    reviewBar.setVisibility(View.VISIBLE);
                }

                // Without an animator the height is unknown, so setup and animation wait for the
                // next pre-draw, when the measured height is valid.
                if (reviewBarAnimator == null) {
                    reviewBar.getViewTreeObserver();
                    ViewAnimationHelper.runOnPreDraw(reviewBar,
                            new Runnable() {
                                @Override
                                public void run() {
                                    reviewBarHeight = reviewBar.getMeasuredHeight();
                                    if (reviewBarAnimator == null) {
                                        createReviewBarAnimator();
                                    }

                                    animateReviewBarTo(animate, show);
                                }
                            });
                } else {
                    animateReviewBarTo(animate, show);
                }

                // Posted so the selection is set after the bar has laid out its entries.
                reviewBar.post(() -> syncReviewBarSelection());
            }

            boolean menuVisible = isMenuBarVisible();

            // Hides a visible menu bar, and shows the progress bar only when neither bar is shown.
            if (updateMenu) {
                if (menuVisible) {
                    setMenuBarVisible(false, false);
                }

                setProgressVisible(!show && !menuVisible);
            }
        }
    }

    public void setMenuBarVisible(boolean visible, boolean updateUi) {
    }

    /**
     * Every touch or key event detaches the inactivity tracker that onStop attached.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        inactivityTracker.detach();
    }

    public void showReviewDialog() {
        // The "review" tag check stops dialogs stacking; onMarkAllConfirmed dismisses the dialog
        // by the same tag.
        if (getSupportFragmentManager().findFragmentByTag("review") != null) {
            return;
        }

        DialogUtils.showDialog(ExamReviewDialog.createInstance(), "review", getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open case-study video: the sub-fragment is notified and removed,
        // the case study closed, and the press consumed. currentPage is cast to NormalQuestionPage
        // here.
        for(Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoCaseStudyQuestionFragment) {
                FragmentManager fm = fragment.getChildFragmentManager();
                Fragment subFragment = fm.findFragmentById(R.id.question_container);
                if (subFragment instanceof QuestionVideoFragment) {
                    QuestionVideoFragment videoFragment = (QuestionVideoFragment) subFragment;
                    videoFragment.notifyCompletion();
                    fm.beginTransaction().remove(subFragment).commit();
                    closeVideoCaseStudy((NormalQuestionPage<?>) currentPage);
                    return;
                }
            }
        }

        // A pending return to results takes priority over leaving and moves to count minus 2
        // without animation.
        if (jumpBackToResults) {
            jumpBackToResults = false;
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(pager.getAdapter().getCount() - 2, false);
                }
            });
        } else {
            handleBackOrExit();
        }
    }

    @Override
    public void onClick(View v) {
        int currentItem = pager.getCurrentItem();
        int id = v.getId();
        if (id == R.id.button_bar_1) {

            // At the first page only timed sessions react, by leaving before the session starts.
            if (currentItem > 0) {
                pager.setCurrentItem(currentItem - 1, AnimationSettings.areAnimationsEnabled(this));
            } else if (isTimedSession()) {
                // allow them to leave before session starts
                sessionController.tryShowRating();
            }

        } else if (id == R.id.button_bar_2) {
            // The right button checks in order: mark an unmarked practice page; with the default
            // flag, open the review dialog at the end of an exam; in timed sessions leave at the
            // end or else advance; request marking at the end of an unmarked session the
            // controller lets go back from; otherwise advance.
            boolean wasPractice = currentPage instanceof PracticeQuestionPage && !((AnswerableItem) currentPage).isMarked() && ((AnswerableItem) currentPage).isAnswerable();

            if (wasPractice) {
                markCurrentQuestion();
            } else if (FeatureFlags.isEnabledByDefault() && isNextQuestionResults() && canMarkTest()) {
                showReviewDialog();
            } else if (isTimedSession()) {
                if (isNextQuestionResults()) {
                    sessionController.tryShowRating();
                } else {
                    pager.setCurrentItem(currentItem + 1, AnimationSettings.areAnimationsEnabled(this));
                }
            } else if (isNextQuestionResults() && !model.isAllMarked() && sessionController.allowsBack()) {
                onMarkAllConfirmed();
            } else {
                pager.setCurrentItem(currentItem + 1, AnimationSettings.areAnimationsEnabled(this));
            }

        } else if (id == R.id.button_bar_mid) {
            TextView button = (TextView) v;

            // The middle button offers, in order, the review dialog before an exam is marked, the
            // jump to the results after marking, and otherwise score sharing.
            if (button.getText() != null) {
                if (canMarkTest()) {
                    showReviewDialog();
                } else if (canShowResultsButton()) {
                    goToLastQuestionBeforeResults();
                } else {
                    shareScore();
                }
            }

        }

    }

    public void shareScore() {
        String link = getString(R.string.share_link);
        String appName;
        // The app name gets "the" in front unless the lower-cased name already starts with "the".
        if ("Official Car/Bike DTT Ireland".toLowerCase(Locale.US).startsWith("the")) {
            appName = "Official Car/Bike DTT Ireland app";
        } else {
            appName = "the Official Car/Bike DTT Ireland app";
        }

        String text;

        try {
            Session session = (Session) model.findPage("overview").getData().getParcelable("session");

            String start = "I just scored "+session.getCorrectQuestions() + "/" + session.getTotalQuestions()+" in";
            text = start+" "+appName+".\n\n"+link;
        } catch (Exception e) {
            Logger.error(e, "Couldn't get scores for user's test session");
            text = "I'm using "+appName+".\n\n"+link;
        }

        ShareHelper.share(this, text, "report");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Playback callback: the started Integer item is passed to dispatchAnswerFlags on a normal
     * question page.
     */
    @Override
    public void onItemStarted(Integer item) {
        QuestionBase page = currentPage;
        if (page instanceof NormalQuestionPage) {
            NormalQuestionPage normalPage = (NormalQuestionPage) page;
            normalPage.dispatchAnswerFlags(item);
        }
    }

    /**
     * The page tree can change which pages exist and which is last, so the button states are
     * recomputed.
     */
    @Override
    public void onPageTreeChanged() {
        updateButtons();
    }

    /**
     * Runs only while the pager has no adapter. With a saved sequence type it re-applies that
     * subset, posts a jump when initialQuestionIndex is above 0 and skips super; otherwise it
     * falls back to FULL through super.
     */
    @Override
    public void restoreAdapter(Bundle inState) {

        if (pager.getAdapter() != null) {
            Logger.debug("Pager adapter already set");
        } else {

            if (inState != null && inState.containsKey("current_sequence_type")) {
                sequenceType = SequenceType.values()[inState.getInt("current_sequence_type")];

                if (sequenceType != null) {
                    setSequenceType(sequenceType);

                    if (initialQuestionIndex > 0) {
                        pager.post(new Runnable() {
                            @Override
                            public void run() {
                                pager.setCurrentItem(initialQuestionIndex);
                            }
                        });
                    }
                    return;
                }
            }
            sequenceType = SequenceType.FULL;
            super.restoreAdapter(inState);
        }

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public EventStream<ConnectivityState> connectivityChanges() {
        return interstitialController.connectivityChanges();
    }

    /**
     * Attached in onStart and detached in onStop; the ad queries and the connectivity stream
     * delegate to it.
     */
    private InterstitialController interstitialController = new InterstitialController();

    @Override
    public void onAdShown() {

    }

    @Override
    public boolean isAdLoaded() {
        return interstitialController.isLoaded();
    }

    /**
     * Used by the right button on an unmarked practice page: the model resets that page's practice
     * state and the view is refreshed.
     */
    public void markCurrentQuestion() {
        model.resetPractice(currentPage);
        refreshCurrentQuestion();
    }

    @Override
    protected void createPagerAdapter() {
        // The full-sequence adapter; SequencePagerAdapter makes it non-circular.
        pagerAdapter = new SequencePagerAdapter(getSupportFragmentManager(), model, pager);
    }

    @Override
    public void onPageDataChanged(QuestionBase page) {
        updateButtons();
    }

    /**
     * With a stopwatch present, it is stopped and its formatted elapsed time is stored as
     * "elapsed_time" in the overview page's data, which needs an "overview" page. The progress
     * circle shown here is hidden again in onSessionMarked.
     */
    @Override
    public void onSessionCleared() {
        if(stopwatch != null) {
            WizardPage overviewPage = model.findPage("overview");
            stopwatch.stop();
            long elapsedTime = stopwatch.getElapsedTime();
            String time = stopwatch.formatTime(elapsedTime);
            overviewPage.getData().putString("elapsed_time", time);
        }

        progressCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSessionMarked() {

        // Marking can finish after the activity is going away, so late callbacks are ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The progress bar hides at once when the controller does not allow it, or else after one
        // second, checking the lifecycle again before touching the view.
        if (!sessionController.isAllowed()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }

        progressCircle.setVisibility(View.GONE);

        // Exam sessions switch to the marked sequence without notifying, which stays FULL when
        // every page is marked, then post a move to count minus 2 without animation.
        if (examMode) {
            model.onPageTreeChanged();
            applySequenceType(SequenceType.MARKED_ALL, false);
            pager.post(new Runnable() {
                @Override
                public void run() {
                    int previousIndex = pager.getAdapter().getCount() - 2;
                    pager.setCurrentItem(previousIndex, false);
                }
            });

        } else {
            model.onPageTreeChanged();
        }

    }

    /**
     * Locks paging while the video is shown and notifies the model; the UI change goes through
     * runOnUiThread so callers on other threads are handled.
     */
    public void openVideoCaseStudy(NormalQuestionPage<?> page) {
        showingVideo = true;

        if (model != null) {
            model.setPageLock(true);
            model.onPageChanged(page);
        }

        runOnUiThread(() -> enterVideoImmersive());
    }

    /**
     * Counterpart of openVideoCaseStudy: unlocks paging, notifies the model and restores the
     * non-video system UI and orientation.
     */
    public void closeVideoCaseStudy(NormalQuestionPage<?> page) {
        showingVideo = false;
        if (model != null) {
            model.setPageLock(false);
            model.onPageChanged(page);
        }

        runOnUiThread(() -> restoreImmersiveMode());
    }

    @Override
    public ArrayList<TheoryQuestion> restoreQuestionList(ArrayList<String> ids) {
        // store the question IDs in case the session gets reloaded
        SessionStrategy currentStrategy = strategy;
        // Reuses the current selection arguments when they already hold "page_keys"; otherwise a
        // new bundle with only the given ids replaces them, dropping any other arguments.
        Bundle currentStrategyArguments = currentStrategy.getSelectionStrategy().getArguments();

        if (currentStrategyArguments == null || !currentStrategyArguments.containsKey("page_keys")) {
            currentStrategyArguments = new Bundle();
            currentStrategyArguments.putStringArrayList("page_keys", ids);
        }

        // The reload uses selection strategy 5, mode OTHER and no session id, and keeps only the
        // original session type.
        QuestionSelectionStrategy questionSelectionStrategy = new QuestionSelectionStrategy(5, 0, currentStrategyArguments);
        SessionStrategy sessionStrategy = new SessionStrategy(currentStrategy.getType(), PracticeType.OTHER, questionSelectionStrategy);
        SessionLoader loader = new SessionLoader(this, sessionStrategy, null, ((LearnApplicationBase) getApplication()).getDataComponent().getDatasetManager());
        List<TheoryQuestion> items = loader.loadQuestions();
        // Read after loading (the loader sets it then): sessionToken is replaced by the reloaded
        // session's token, which createModel then uses as the paper ID.
        sessionToken = loader.getSessionToken();

        return new ArrayList<>(items);
    }

    /**
     * Posted and smooth-scrolled to one past the pager's position at run time.
     */
    public void goToNextQuestion() {
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

    }

    /**
     * When playback stops, the current normal page's fragment is refreshed.
     */
    @Override
    public void onStopped() {
        if (currentPage instanceof NormalQuestionPage) {
            NormalQuestionPage normalQuestionPage = (NormalQuestionPage) currentPage;
            normalQuestionPage.refreshFragment();
        }
    }

    /**
     * Forwards to the parent's question action with the given part.
     */
    public void playAudio(int part, TheoryQuestion question) {
        super.onQuestionAction(part, question);
    }

    /**
     * Review bar taps jump without setting the return-to-results flag.
     */
    @Override
    public void onIndexSelected(int index) {
        jumpToQuestion(index, false);
    }

    @Override
    public QuestionBase getCurrentPage() {
        // Indexes the model's flat pages with the pager position.
        return model.getFlatPages().get(pager.getCurrentItem());
    }

    @Override
    protected QuestionPresenter<TheoryQuestion, ?> createQuestionView() {
        return ((LearnApplicationBase) getApplication()).createQuestionSource(this).getQuestionSource();
    }

    /**
     * Ticks compare elapsed time with timeLimit minus warningWindow. With a 2,400,000 ms limit and
     * the 300,000 ms window from onCreate, the text turns red from 2,100,000 ms. At the limit, an
     * unmarked session stops the chronometer, is marked and moved to the last page, and shows the
     * expiry dialog.
     */
    private class ExamTimerListener implements ReverseChronometer.OnChronometerTickListener
        {

        private final int timeLimit;
        private final int warningWindow;

        public ExamTimerListener(int timeLimit, int warningWindow) {
            this.timeLimit = timeLimit;
            this.warningWindow = warningWindow;
        }

        @Override
        public void onChronometerTick(ReverseChronometer chronometer) {

            long timeElapsed = chronometer.getElapsedTime();

            if (!timeWarningShown &&
                    timeElapsed >= timeLimit - warningWindow) {
                timeWarningShown = true;
                stopwatch.setTextColor(Color.RED);
            }

            if(timeElapsed >= timeLimit && !model.isAllMarked()) {
                chronometer.stop();
                goToLastQuestion();
                DialogUtils.showDialog(new TimerExpiredDialog(), "timer_expired", getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The duration comes from the minimum level, and the limit is cast to int millis for the
        // tick listener; restored state may later replace the timer.
        countdownTimer = new CountDownTimer(getAppSettings().getMinimumLevel());
        timerTickListener = new QuestionActivity.ExamTimerListener((int) countdownTimer.getDurationMillis(), 5 * 60 * 1000);

        // The restore helper fills restoredState through onRestoreState, so savedState below is
        // null only on a fresh start.
        if (LearnApplicationBase.isSdkAbove19()) {
            SavedStateHelper.restore(this, savedInstanceState);
        } else {
            ((LearnApplicationBase) getApplication()).getBundleCallbacks().restore(this, savedInstanceState);
        }

        Bundle savedState = restoredState;

        if (savedState == null) {
            sessionStartDate = Instant.now();
        } else {
            sessionStartDate = Instant.parse(savedState.getString("date_started"));
        }

        LearnApplicationBase app = (LearnApplicationBase) getApplication();

        // The data component is rebuilt if missing before injection and before anything reads the
        // dataset manager.
        if (app.getDataComponent() == null) {
            app.initComponents();
            app.refreshDatabase();
        }

        ((LearnApplicationBase) getApplication()).progressComponent.inject(this);

        Intent intent = getIntent();
        // The "strategy" extra is required; every QuestionActivityIntents builder sets it, and a
        // missing one fails on the next line.
        strategy = intent.getParcelableExtra("strategy");
        int sessionType = strategy.getType();
        examMode = sessionType == 2;

        orientationLock = new PlaybackPolicy(!ScreenOrientation.isSmallScreen(this));
        sessionController = new RatingBackPromptHandler(this);

        // strategy and sessionController must exist before this call, since question loading and
        // createModel read them.
        super.onCreate(savedInstanceState);

        // Create the last position chooser
        lastPositionStore = new PositionStore(UserPreferences.getPreferences(getApplicationContext()));

        if (savedState != null) {

            Bundle modelState = savedState.getBundle("model");
            // A needed rebuild is only logged for types other than 3; the restore still goes
            // ahead.
            boolean needsRebuild = QuestionPagerActivity.needsQuestionRebuild(modelState);
            if(needsRebuild && sessionType != 3) {
                Logger.critical("Trying to restore a question list for a session which isn't just viewing. Session will be buggy :(. Session type: "+sessionType);
            }

            sessionController.onRestoreState(savedState);
            resultsForwarded.set(savedState.getBoolean("hasAlreadyForwardedShowResultsToNavigationManager", false));
        }

        // Builders put "title" either as a String or as an int resource id. A String is used when
        // present; otherwise the int is resolved with getString, and a failed lookup leaves the
        // title null.
        String title = null;
        String titleExtra;

        try {
            titleExtra = intent.getStringExtra("title");
        } catch (Exception e) {
            Logger.error(e, "Title not found. Trying to resolve using a resource ID");
            titleExtra = null;
        }
        if(TextUtils.isEmpty(titleExtra)) {
            try {
                title = getString(intent.getIntExtra("title", 0));
            } catch (Exception e) {
                // No title resource available
            }
        } else {
            title = titleExtra;
        }

        Logger.debug("title: %s", title);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        buttonBarLeft = findViewById(R.id.button_bar_1);
        buttonBarLeft.setOnClickListener(this);
        buttonBarRight = findViewById(R.id.button_bar_2);
        buttonBarRight.setOnClickListener(this);
        buttonBarMiddle = findViewById(R.id.button_bar_mid);
        buttonBarMiddle.setOnClickListener(this);

        if (examMode) {
            buttonBarMiddle.setVisibility(View.VISIBLE);
        }

        ViewGroup buttonBarContainer = findViewById(R.id.button_bar_container);

        progressCircle = findViewById(R.id.progressBar_circle);

        // The activity listens to the model for page, tree and mark events until onDestroy removes
        // it.
        model.addListener(this);

        reviewBar = findViewById(R.id.question_review_bar);
        menuBar = findViewById(R.id.question_menu_bar);

        reviewBarAvailable = getResources().getBoolean(R.bool.show_question_review_bar);
        reviewBarDisabled = !reviewBarAvailable || examMode;

        boolean lastMenuBarVisible;

        // On restore the saved position defaults to the pager's current item, and the review bar
        // is wanted if it was visible or if it exists and no video was showing.
        if (savedState != null) {
            lastMenuBarVisible = savedState.getBoolean("menu_bar_visible");
            jumpBackToResults = savedState.getBoolean("jump_back_to_results");
            initialQuestionIndex = savedState.getInt("last_stored_question", pager.getCurrentItem());
            showingVideo = savedState.getBoolean("showing_video");
            reviewBarWanted = savedState.getBoolean("review_bar_already_hidden") || (reviewBarAvailable && !showingVideo);
        } else {
            lastMenuBarVisible = false;
            reviewBarWanted = reviewBarAvailable;

            // A positive "selectionQuestionPosition" wins; otherwise a single-category type-3
            // OTHER session with the stored-position preference resumes from the position saved in
            // onPause.
            int start = intent.getIntExtra("selectionQuestionPosition", initialQuestionIndex);

            if (start > 0) {
                initialQuestionIndex = start;
            } else {
                if (FeatureFlags.isNotCpc(this) && strategy.getType() == 3 && strategy.getMode() == PracticeType.OTHER) {
                    Bundle args = strategy.getSelectionStrategy().getArguments();
                    String[] bookTitles = args.getStringArray("categories");

                    if(bookTitles != null && bookTitles.length == 1 && AppPreferences.isStoreLastBookPage(this)) {
                        // Load the last position for the book
                        String bookTitle = bookTitles[0];
                        initialQuestionIndex = lastPositionStore.getPosition(bookTitle);
                    } else {
                        initialQuestionIndex = pager.getCurrentItem();
                    }
                } else {
                    initialQuestionIndex = pager.getCurrentItem();
                }
            }
        }

        menuBar.bind(this, true, !examMode && strategy.type != 3, false, reviewBarDisabled);
        reviewBar.bind(model, this);

        menuBarReady = true;

        // Starts GONE so the following call can measure it and animate it in.
        reviewBar.setVisibility(View.GONE);

        setMenuBarVisible(lastMenuBarVisible, false);
        setReviewBarVisible(reviewBarWanted, true, true, false);

        // When the fullscreen flag clears, the button bar, wanted review bar, progress and action
        // bar come back; when it is set they are hidden, with force false so reviewBarWanted is
        // kept.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // We're out of fullscreen mode
                    buttonBarContainer.setVisibility(View.VISIBLE);
                    setReviewBarVisible(reviewBarWanted, true, false, false);
                    setProgressVisible(true);
                    getSupportActionBar().show();
                } else {
                    // We're in fullscreen mode
                    buttonBarContainer.setVisibility(View.GONE);
                    setReviewBarVisible(false, true, false, false);
                    setProgressVisible(false);
                    getSupportActionBar().hide();
                }
            }
        });

        // Posted so the jump happens once the adapter is in place.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(initialQuestionIndex, false);
            }
        });

        if(savedState != null) {
            if(savedState.containsKey("count_down_timer")) {
                countdownTimer = savedState.getParcelable("count_down_timer");
                stopwatchWasRunning = savedState.getBoolean("stopwatch_last_running");
            }
        }

        // On a fresh start the stopwatch starts on the first onPrepareOptionsMenu, even though
        // nothing was running before.
        firstRun = savedState == null;

        // Timed sessions inflate a seek bar covering positions 0 to count minus 1, whose label
        // follows dragging; the pager moves only when the touch is released, without animation.
        if(isTimedSession()) {

            ViewStub stub = findViewById(R.id.stub_quick_question_navigation);
            View navBar = stub.inflate();

            quickNavLabel = navBar.findViewById(R.id.text_quick_question_navigation);
            quickNavSeekBar = navBar.findViewById(R.id.seekbar_quick_question_navigation);
            quickNavSeekBar.setMax(pager.getAdapter().getCount() - 1);
            quickNavSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    updateQuickNavLabel(seekBar, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    pager.setCurrentItem(seekBar.getProgress(), false);
                }
            });
            progressBar.setVisibility(View.GONE);
            updateQuickNavLabel(quickNavSeekBar, quickNavSeekBar.getProgress());
        }

        // With the default flag, the results switcher moves one page forward for details, one back
        // for the overview, and to count minus 3 for the questions, e.g. position 39 of 42.
        if (FeatureFlags.isEnabledByDefault()) {
            resultsSwitcherGroup = findViewById(R.id.button_group_results);

            resultsSwitcherContainer = findViewById(R.id.button_group_results_container);

            findViewById(R.id.button_results_switcher_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                }
            });

            findViewById(R.id.button_results_switcher_overview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(pager.getCurrentItem()-1);
                }
            });

            findViewById(R.id.button_results_questions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(pager.getAdapter().getCount() - 2 - 1);
                }
            });
        }

        // The default orientation is applied only on a fresh start.
        if(savedState == null) {
            orientationLock.applyDefault(this, true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_questions, menu);

        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (LearnApplicationBase.isSdkAbove19()) {
            SavedStateHelper.release(this);
        }

        // Listeners are removed so the model and review bar stop calling into a destroyed
        // activity, and an open tooltip is dismissed.
        reviewBar.removeListener();
        model.removeListener(this);

        if (shortcutDialog != null) {
            shortcutDialog.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the menu bar and is consumed.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            toggleMenuBar();

            return true; // We've consumed the event
        }

        return super.onKeyDown(keyCode, event);
    }

    public void toggleMenuBar() {
        setMenuBarVisible(!isMenuBarVisible(), true);
    }

    public void toggleReviewBar() {
        // force is true, so the new state also becomes reviewBarWanted.
        setReviewBarVisible(!isReviewBarVisible(), true, true, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // The up button uses the same leave flow as back but skips back's video and
        // return-to-results handling.
        if(id == R.id.menu_question_no) {
            toggleReviewBar();
        } else if(id == R.id.menu_custom) {
            toggleMenuBar();
        } else if (id == android.R.id.home) {
            handleBackOrExit();
            return true; // We've consumed the event
        } else if(id == R.id.menu_help) {
            showHelp();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // When a beta, unmarked, non-view session finishes, marks are applied to the root pages,
        // but only if at least one answerable page has its required answers selected.
        if (isFinishing() && FeatureFlags.isBetaEnabled() && !model.isViewMode() && !model.isAllMarked()) {

            List<QuestionBase> rootPages = model.getRootPages();

            if (FeatureFlags.isBetaEnabled()) {
                boolean anySelected = false;
                for (QuestionBase page : rootPages) {
                    if (page instanceof AnswerableItem && ((AnswerableItem) page).isRequiredAmountSelected()) {
                        anySelected = true;
                        break;
                    }
                }
                // Nothing answered, so nothing to store; the rest of onPause still runs
                if (!anySelected) {
                    rootPages = new ArrayList<>();
                }
            }

            if (!rootPages.isEmpty()) {
                model.applyMarks(rootPages);
            }
        }

        // The running state is captured before stopping, so onPrepareOptionsMenu can restart the
        // stopwatch after resume or restore.
        stopwatchWasRunning = countdownTimer.isRunning();
        if (stopwatch != null) {
            Logger.debug("Stopping timer");
            stopwatch.stop();
        }

        if (isFinishing()) {
            // Finishing a single-category type-3 OTHER session stores the position for that
            // category. The last adapter position is saved as 0: with 51 pages, position 50 saves
            // 0 and 49 saves 49.
            if (strategy.type == 3 && strategy.getMode() == PracticeType.OTHER) {
                // Save the last position
                Bundle bundle = strategy.getSelectionStrategy().getArguments();
                String[] categories = bundle.getStringArray("categories");

                if(categories != null && categories.length == 1) {
                    String bookTitle = categories[0];
                    int currentPosition = pager.getCurrentItem();
                    int adapterCount = pagerAdapter.getCount() - 1;
                    int safePositionToSave = currentPosition < adapterCount ? currentPosition : 0;
                    lastPositionStore.setPosition(bookTitle, safePositionToSave);
                }
            }
        }

        // Subscriptions are cleared on every pause, not only when finishing.
        eventTracker.clear();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Flags are re-applied only with focus; otherwise onWindowFocusChanged does it.
        if (hasWindowFocus()) {
            applyImmersiveFlags();
        }
    }

    public SubscriptionBag eventTracker = new SubscriptionBag();

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean handled = super.onPrepareOptionsMenu(menu);

        // currentPage is read fresh from the pager here, since the menu can be rebuilt before
        // onPageSelected has run.
        currentPage = model.getFlatPages().get(pager.getCurrentItem());

        final MenuItem menuDisplayTimer = menu.findItem(R.id.menu_timer);
        menuDisplayTimer.setVisible(examMode);

        final MenuItem menuQuestionsNo= menu.findItem(R.id.menu_question_no);
        updateQuestionNumberMenu(menuQuestionsNo);

        // The first exam-mode pass takes the chronometer action view, binds the countdown,
        // restores the red warning and adds the tick listener; later passes put the same view into
        // the newly inflated item. It runs only while unmarked and if it was running at pause or
        // this is a first run.
        if (examMode) {
            boolean startRunning = !model.isAllMarked() && (stopwatchWasRunning || firstRun);

            if(stopwatch == null) {
                // Add a listener to the stopwatch
                Logger.debug("Start showing countdown timer");
                stopwatch = (ReverseChronometer) menuDisplayTimer.getActionView();
                stopwatch.setCountDownTimer(countdownTimer);

                if(timeWarningShown) {
                    stopwatch.setTextColor(Color.RED);
                }

                stopwatch.setOnChronometerTickListener(timerTickListener);
            } else {
                menuDisplayTimer.setActionView(stopwatch);
            }

            if(startRunning) {
                Logger.debug("Stopwatch is running so start countdown view");
                stopwatch.start();

            }

            // The filter shows only for subset sequences other than FULL and MARKED_ALL; its view
            // is inflated once and its label follows the current type.
            MenuItem questionFilter = menu.findItem(R.id.menu_filter);
            boolean showFilter = questionFilter != null;

            if (showFilter) {
                showFilter = !(sequenceType == SequenceType.FULL || sequenceType == SequenceType.MARKED_ALL);
            }

            if (showFilter) {
                View filterView = questionFilter.getActionView();

                if (filterView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    filterView = inflater.inflate(R.layout.action_filter, null, false);
                    questionFilter.setActionView(filterView);
                }

                filterView.findViewById(R.id.buttonFilter).setOnClickListener(view -> onFilterClicked(view));

                TextView filterLabel = filterView.findViewById(R.id.menu_filter_name);
                filterLabel.setText(sequenceType.labelResId);

                questionFilter.setVisible(true);
            } else if (questionFilter != null) {
                questionFilter.setVisible(false);
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Switches the bar's visibility around each height animation: VISIBLE at the start, and at the
     * end GONE only when the animator's repeat mode is REVERSE, otherwise VISIBLE.
     */
    private static class ReviewBarAnimationListener extends AnimatorListenerAdapter {
        private View targetView;

        public ReviewBarAnimationListener(View targetView) {
            this.targetView = targetView;
        }

        private static int visibilityFor(ValueAnimator animator, boolean show) {
            if (!show) {
                if (animator.getRepeatMode() == ValueAnimator.REVERSE) {
                    return View.GONE;
                }
            }

            return View.VISIBLE;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            int destinationValue = visibilityFor((ValueAnimator) animation, false);
            targetView.setVisibility(destinationValue);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            int targetVisibility = visibilityFor((ValueAnimator) animation, true);

            targetView.setVisibility(targetVisibility);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The how-to dialog shows once, for sessions that are neither exam mode nor type 3; its
        // preference is cleared when shown.
        boolean viewOnly = strategy.getType() == 3 && !examMode;

        boolean isFirstRun = AppPreferences.isPracticeTestFirstRun(this);
        if (!examMode && !viewOnly && isFirstRun) {
            DialogFragment dialogFragment = new HowToUseDialog();
            dialogFragment.show(getSupportFragmentManager(), "dialog_first_time");
            AppPreferences.setPracticeTestFirstRun(this, false);
        }

        // A mark-all request left pending, e.g. from before a restart, is replayed here.
        if (!model.isAllMarked() && model.markAllRequested) {
            onMarkAllConfirmed();
        }

        // Re-runs onPageSelected for the current item after resume, so buttons, bars and audio
        // match the restored position.
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    onPageSelected(pager.getCurrentItem());
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (LearnApplicationBase.isSdkAbove19()) {
            SavedStateHelper.save(this, outState);

        } else {
            ((LearnApplicationBase) getApplication()).getBundleCallbacks().save(this, outState);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The previous tracker is detached before the application's logger replaces it; ads are
        // attached for the visible period.
        sessionController.onAttachFragment(this);
        if (inactivityTracker != null)
            inactivityTracker.detach();
        inactivityTracker = ((LearnApplicationBase) getApplication()).getEventLogger();
        inactivityTracker.release();

        interstitialController.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Undoes onStart: the inactivity tracker is attached, ads detached and the session clock
        // stopped.
        sessionController.onStop();
        inactivityTracker.attach(this);
        interstitialController.detach();
        sessionClock.stop();
    }

    protected void showHelp() {

        // Help text is chosen by exam mode, then type 1, then general practice; without the
        // default flag it opens the help video activity with that text, otherwise it shows a
        // dialog.
        int helpString;
        if (examMode) {
            helpString = R.string.help_content_exam_mode;
        } else {
            if (strategy.getType() == 1) {
                helpString = R.string.help_content_practice_case_study;
            } else {
                helpString = R.string.help_content_practice_mode;
            }
        }


        HelpTracker.logHelpOpened(this);

        if (!FeatureFlags.isEnabledByDefault()) {
            startActivity(HelpVideoActivity.newIntent(this, getString(helpString)));
        } else {
            DialogFragment errorFragment = ErrorDialogFragment.newInstance(R.string.help_title, helpString);
            errorFragment.show(getSupportFragmentManager(), "help");
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // System UI flags are re-applied every time the window regains focus.
        if (hasFocus) {
            applyImmersiveFlags();
        }
    }

    public boolean setSequenceType(SequenceType type) {
        return applySequenceType(type, true);
    }

    /**
     * FULL, FLAGGED and UNSEEN always succeed. The marked types succeed only after marking;
     * otherwise the previous type is restored and false returned. MARKED_ALL reached from FULL
     * keeps FULL without swapping adapters when the root and marked page lists are equal.
     */
    public boolean applySequenceType(SequenceType type, boolean notifyChange) {
        if (type == null) {
            throw new IllegalArgumentException("Sequence type cannot be null");
        }

        SequenceType previousType = sequenceType;
        // This is set before any check; a call that returns false puts the previous type back.
        sequenceType = type;

        if (type == SequenceType.FULL) {
            Logger.debug("Switching to full sequence");
            applyAdapter(pagerAdapter, notifyChange);
            return true;
        }

        if (type == SequenceType.FLAGGED) {
            Logger.debug("Switching to flagged sequence");
            if (flaggedPager == null) {
                // Each subset adapter overrides getPages to return a model subset while sharing
                // the fragment manager, model and pager.
                flaggedPager = new SequencePagerAdapter(getSupportFragmentManager(), model, pager) {
                    @Override
                    public ArrayList<QuestionBase> getPages() {
                        return wizardModel.getFlaggedPages();
                    }
                };
            }
            applyAdapter(flaggedPager, notifyChange);
            return true;
        }

        if (type == SequenceType.UNSEEN) {
            Logger.debug("Switching to flagged sequence");
            if (unseenPager == null) {
                unseenPager = new SequencePagerAdapter(getSupportFragmentManager(), model, pager) {
                    @Override
                    public ArrayList<QuestionBase> getPages() {
                        return wizardModel.getUnseenPages();
                    }
                };
            }
            applyAdapter(unseenPager, notifyChange);
            return true;
        }

        if (model.isAllMarked()) {
            if (type == SequenceType.MARKED_INCORRECT || type == SequenceType.MARKED_ALL) {
                if (type == SequenceType.MARKED_INCORRECT) {
                    if (markedIncorrectPager == null) {
                        markedIncorrectPager = new SequencePagerAdapter(getSupportFragmentManager(), model, pager) {
                            @Override
                            public ArrayList<QuestionBase> getPages() {
                                return wizardModel.getIncorrectPages();
                            }
                        };
                    }
                    applyAdapter(markedIncorrectPager, notifyChange);
                } else {
                    // The marked sequence is the same as the full one, so keep showing the full sequence
                    if (previousType == SequenceType.FULL && model.getRootPages().equals(model.getMarkedPages())) {
                        sequenceType = SequenceType.FULL;
                        return true;
                    }
                    if (markedAllPager == null) {
                        markedAllPager = new SequencePagerAdapter(getSupportFragmentManager(), model, pager) {
                            @Override
                            public ArrayList<QuestionBase> getPages() {
                                return wizardModel.getMarkedPages();
                            }
                        };
                    }
                    applyAdapter(markedAllPager, notifyChange);
                }
                return true;
            }
        }

        sequenceType = previousType;
        return false;
    }

    @Override
    public Instant getSessionStartDate() {
        return sessionStartDate;
    }

    protected void updateButtons() {
        int currentItem = pager.getCurrentItem();
        QuestionPagerAdapter<?, ?, ?> adapter = (QuestionPagerAdapter<?, ?, ?>) pager.getAdapter();

        // && binds tighter than ||: back is allowed past the first page when the model permits, or
        // at the first page in timed sessions.
        boolean canGoBack = model.canGoBack(currentItem) && currentItem > 0 || isTimedSession() && currentItem == 0;
        boolean practiceUnmarked = currentPage instanceof PracticeQuestionPage && !((AnswerableItem) currentPage).isMarked() && ((AnswerableItem) currentPage).isAnswerable();
        boolean hasNextPage = currentItem < adapter.getCount() - 1;
        boolean nextIsResults = isNextQuestionResults();
        // Forward is allowed when the model permits and a next page exists, on an unmarked
        // practice page, on a completed page before unmarked results, or at the end of a timed
        // session.
        boolean canGoForward = model.canGoForward(currentItem) && hasNextPage
                || practiceUnmarked
                || currentPage.isCompleted() && nextIsResults && !model.isAllMarked()
                || isTimedSession() && nextIsResults;

        buttonBarLeft.setEnabled(canGoBack);

        // In exam mode without the default flag, before marking on the last page, the right button
        // is hidden and the middle button acts as forward, with a right arrow and right gravity.
        if (examMode && !FeatureFlags.isEnabledByDefault() && !model.isAllMarked() && nextIsResults) {
            buttonBarRight.setVisibility(View.GONE);
            buttonBarMiddle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            buttonBarMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow_selector, 0);
        } else {
            buttonBarRight.setEnabled(canGoForward);
            buttonBarRight.setVisibility(View.VISIBLE);
            buttonBarMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            buttonBarMiddle.setGravity(Gravity.CENTER);
        }

        int leftText = R.string.previous;
        int rightText;
        if (isAtEndOfSessionResults()) {
            rightText = R.string.results;
        } else if (isOnResultOverview()) {
            leftText = R.string.back_to_questions;
            rightText = R.string.details;
        } else if (isOnResultDetails()) {
            rightText = R.string.next;
            leftText = R.string.results;
        } else {
            // Outside the results states, "mark test" shows where marking the test is allowed,
            // "mark" on an unmarked practice page, and "next" otherwise.
            rightText = FeatureFlags.isEnabledByDefault() && nextIsResults && canMarkTest() || practiceUnmarked
                    ? canMarkTest() ? R.string.mark_test : R.string.mark
                    : R.string.next;
        }

        buttonBarLeft.setText(leftText);
        buttonBarRight.setText(rightText);

        int middleVisibility;
        if (!FeatureFlags.isEnabledByDefault()) {
            if (canMarkTest()) {
                // The middle button reads "review" unless this is the end of a non-ending
                // sequence, where it reads "mark test". On result pages it shares only a marked,
                // passed session.
                int middleText = sequenceType.endsSequence || !nextIsResults ? R.string.menu_review : R.string.mark_test;
                buttonBarMiddle.setText(middleText);
                middleVisibility = View.VISIBLE;
            } else if (currentPage instanceof ResultPage) {
                WizardPage overviewPage = model.findPage("overview");
                if (!model.isAllMarked() || !(overviewPage instanceof ResultOverviewPage)
                        || !((Session) overviewPage.getData().getParcelable("session")).isPassed()) {
                    middleVisibility = View.GONE;
                } else {
                    buttonBarMiddle.setText(R.string.share);
                    middleVisibility = View.VISIBLE;
                }
            } else if (!canShowResultsButton()) {
                middleVisibility = View.GONE;
            } else {
                buttonBarMiddle.setText(R.string.results);
                middleVisibility = View.VISIBLE;
            }
        } else {
            middleVisibility = View.GONE;
        }
        buttonBarMiddle.setVisibility(middleVisibility);

        // With the default flag, result pages swap the menu bar for the switcher and check the
        // button that matches the page.
        if (FeatureFlags.isEnabledByDefault() && resultsSwitcherGroup != null && resultsSwitcherContainer != null) {
            View menuBarView = findViewById(R.id.question_menu_bar);
            if (currentPage instanceof ResultPage) {
                menuBarView.setVisibility(View.GONE);
                resultsSwitcherContainer.setVisibility(View.VISIBLE);
                if (currentPage instanceof ResultDetailsPage) {
                    resultsSwitcherGroup.check(R.id.button_results_switcher_details);
                } else {
                    resultsSwitcherGroup.check(R.id.button_results_switcher_overview);
                }
            } else {
                menuBarView.setVisibility(View.VISIBLE);
                resultsSwitcherContainer.setVisibility(View.GONE);
            }
        }
    }

    public void updateQuickNavLabel(SeekBar seekBar, int progress) {
        // Shows the 1-based position over the total, so progress 0 with max 29 reads "1/30".
        quickNavLabel.setText(String.format(Locale.US, "%d/%d", Integer.valueOf(progress + 1), Integer.valueOf(seekBar.getMax() + 1)));
    }

    @Override
    public void setActionMenu(ResultCallback callback) {
        pageListener = callback;
    }

    /**
     * Non-circular adapter; the subset sequences subclass it and override getPages.
     */
    private static class SequencePagerAdapter extends QuestionPagerAdapter<QuestionBase, PageList<QuestionBase>, QuestionWizardModel> {

        public SequencePagerAdapter(FragmentManager supportFragmentManager, QuestionWizardModel model, ControllableViewPager2 pager) {
            super(supportFragmentManager, model, pager);
        }

        @Override
        protected boolean isCircular() {
            return false;
        }
    }

    /**
     * Any previous tooltip is dismissed so only one exists. The anchor and the two actions are
     * optional, and the built tooltip is kept so the next call or onDestroy can dismiss it.
     */
    public void showShortcutTooltip(View anchor, ControllableViewPager2 pager, int title, int description, int gestureMarkRes, int gestureMarkRes2, int gestureMarkRes3, View.OnClickListener clickListener, int text1, View.OnClickListener clickListener2, int text2) {
        if (shortcutDialog != null) {
            shortcutDialog.dismiss();
        }

        ShortcutTooltip.Builder builder  = new ShortcutTooltip.Builder(this)
                .title(title).description(description)
                .gestureIcons(gestureMarkRes, gestureMarkRes2, gestureMarkRes3)
                .layout(R.layout.dialog_shortcut)
                .pager(pager);

        if (anchor != null) {
            builder.anchor(anchor);
        }

        if (clickListener != null) {
            builder.primaryAction(text1, clickListener);
        }

        if (clickListener2 != null) {
            builder.secondaryAction(text2, clickListener2);
        }

        shortcutDialog = builder.build();
    }

    /**
     * Holds the activity weakly, so a pending post does not keep a destroyed activity alive and
     * simply does nothing once it is gone.
     */
    private static class DeferredDidYouKnowTip implements Runnable {

        private final int title;
        private final int description;
        private final int gestureMarkRes;
        private int gestureMarkRes2;
        private int gestureMarkRes3;
        private final String preference;
        private final View.OnClickListener listener2;
        private final int text2;
        private WeakReference<QuestionActivity> activityRef;
        private final View.OnClickListener listener;
        private final int text;

        public DeferredDidYouKnowTip(QuestionActivity activity, int title, int description, int gestureMarkRes, int gestureMarkRes2, int gestureMarkRes3, String preference, View.OnClickListener listener, int text, View.OnClickListener listener2, int text2) {
            this.title = title;
            this.description = description;
            this.gestureMarkRes = gestureMarkRes;
            this.gestureMarkRes2 = gestureMarkRes2;
            this.gestureMarkRes3 = gestureMarkRes3;
            this.preference = preference;
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
            this.text = text;
            this.listener2 = listener2;
            this.text2 = text2;
        }

        @Override
        public void run() {
            QuestionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Anchors to the current page's question bar when found, otherwise to nothing, and
            // stores the preference after showing so each tip appears once.
            View v = androidx.viewpager.widget.ViewPagerUtils.getCurrentView(activity.pager);
            View attachment = null;
            if (v != null) {
                attachment = v.findViewById(R.id.question_bar);
            }

            activity.showShortcutTooltip(attachment, activity.pager, title, description, gestureMarkRes, gestureMarkRes2, gestureMarkRes3, listener, text, listener2, text2);
            UserPreferences.getPreferences(activity).edit().putBoolean(preference, true).apply();
        }
    }

    /**
     * Every builder puts a SessionStrategy under "strategy", which onCreate requires, and most set
     * the "title" extra.
     */
    public static class QuestionActivityIntents {

        /**
         * One category, selection strategy 0 and a count of 20.
         */
        public static Intent categoryIntent(Context context, String category) {
            return categoryIntentWithType(context, category, PracticeType.CATEGORY);
        }

        protected static Intent categoryIntentWithType(Context context, String category, PracticeType mode) {

            Bundle bundle = new Bundle();
            bundle.putStringArray("categories", new String[]{category});

            int selectionStrategy = 0;
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(selectionStrategy, 20, bundle);

            Intent intent = new Intent(context, QuestionActivity.class);
            intent.putExtra("strategy", new SessionStrategy(0, mode, strategy));
            intent.putExtra("title", "Test By Category");

            return intent;
        }

        /**
         * Type 2 turns on examMode; no title extra is set, so the action bar title stays null.
         */
        public static Intent examIntent(Context context) {

            Intent intent = new Intent(context, QuestionActivity.class);
            TypeFilter appSettings = ((MyApplication) context.getApplicationContext()).createTypeFilter();
            int selectionStrategy = 1;
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(selectionStrategy, appSettings.getDefaultLevel(), null);
            intent.putExtra("strategy", new SessionStrategy(2, PracticeType.EXAM, strategy));

            return intent;
        }

        public static Intent flaggedIntent(Context context) {
            Intent intent = new Intent(context, QuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("flagged", true);
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(0, -1, bundle);
            // The session type is 1 or 0 depending on the restriction flag, with a count of -1 and
            // the "flagged" argument.
            int sessionType = FeatureFlags.isCpcRestricted(context) ? 1 : 0;

            intent.putExtra("strategy", new SessionStrategy(sessionType, PracticeType.QUICK, strategy));
            intent.putExtra("title", R.string.title_flagged_practice);
            return intent;
        }

        public static Intent pastResultsIntent(Context context, long id) {
            Bundle bundle = new Bundle();
            bundle.putLong("sessionId", id);
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(6, 0, bundle);
            // Type 3 with PAST_RESULTS is excluded from isTimedSession.
            SessionStrategy sessionStrategy = new SessionStrategy(3, PracticeType.PAST_RESULTS, strategy);
            Intent newIntent = new Intent(context, QuestionActivity.class);
            newIntent.putExtra("strategy", sessionStrategy);
            return newIntent;
        }

        public static Intent questionIdsIntent(Context context, ArrayList<String> questionIds, String title, PracticeType type) {
            Intent intent = new Intent(context, QuestionActivity.class);
            Bundle bundle = new Bundle(1);
            bundle.putStringArrayList("question_ids", questionIds);
            int explicit = 4;
            // The count passed is the number of ids.
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(explicit, questionIds.size(), bundle);
            intent.putExtra("strategy", new SessionStrategy(0, type, strategy));
            intent.putExtra("title", title);
            return intent;
        }

        public static Intent searchIntent(Context context, ArrayList<String> questionIds) {
            Intent intent = new Intent(context, QuestionActivity.class);
            Bundle bundle = new Bundle(2);
            bundle.putStringArrayList("question_ids", questionIds);
            int explicit = 4;
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(explicit, questionIds.size(), bundle);
            intent.putExtra("strategy", new SessionStrategy(0, PracticeType.SEARCH, strategy));
            intent.putExtra("title", "Custom practice");
            return intent;
        }

        public static Intent quickTestIntent(Context context) {
            Intent intent = new Intent(context, QuestionActivity.class);
            int selectionStrategy = 0;
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(selectionStrategy, 20, null);

            intent.putExtra("strategy", new SessionStrategy(0, PracticeType.QUICK, strategy));
            intent.putExtra("title", R.string.quick_test);

            return intent;
        }

        public static Intent bookIntent(Context context, String book) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("categories", new String[]{book});
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(0, 0, bundle);

            Intent intent = new Intent(context, QuestionActivity.class);

            // A type-3 OTHER session with one category, so onCreate resumes and onPause saves its
            // last position.
            SessionStrategy sessionStrategy = new SessionStrategy(3, PracticeType.OTHER, strategy);
            intent.putExtra("strategy", sessionStrategy);
            intent.putExtra("title", "Book - "+book);

            return intent;
        }

        public static Intent viewQuestionsIntent(Context context, ArrayList<String> questionIds, int selPos) {

            Intent intent = new Intent(context, QuestionActivity.class);
            Bundle bundle = new Bundle(2);
            bundle.putStringArrayList("question_ids", questionIds);
            // A positive position makes onCreate start at that pager position.
            intent.putExtra("selectionQuestionPosition", selPos);
            QuestionSelectionStrategy strategy = new QuestionSelectionStrategy(4, questionIds.size(), bundle);
            intent.putExtra("strategy", new SessionStrategy(3, PracticeType.OTHER, strategy));
            intent.putExtra("title", "View Questions");

            return intent;
        }


    }

    /**
     * Shown once from onResume for practice sessions; OK only dismisses.
     */
    public static class HowToUseDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                    .setTitle("How to use")
                    .setMessage("Select the answer(s) you think is correct. When you want to mark a question swipe from right to left. Once a question is marked, swipe right to left to continue test.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            return alertDialog;
        }

    }

    /**
     * Shown after expiry has already marked the session and moved to the last page, so its button
     * only dismisses.
     */
    public static class TimerExpiredDialog extends BaseDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Finish test")
                    .setMessage("Timer has expired. Click to continue to see result.")
                    .setPositiveButton("See Results", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            return alertDialog;
        }
    }
}
