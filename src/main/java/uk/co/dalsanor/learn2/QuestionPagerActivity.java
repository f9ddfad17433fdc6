/*
 * Base activity that pages through a sequence of questions, with subclasses supplying the question
 * list, the model and the presenter. onCreate either builds a fresh model from createQuestionList
 * or, when restoredState is set, reloads the model state, first rebuilding the question list from
 * saved page keys if only those were kept. It then inflates the layout, sets up the progress bar
 * and pager, and passes the adapter to applyAdapter, which makes the adapter a model listener and
 * moves back to the current page. Selecting a page updates currentPage and refreshes the
 * presenter, which also receives question actions and lifecycle calls.
 */
package uk.co.dalsanor.learn2;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prometric.odtt.R;

import adapters.PageAdapterBase;
import adapters.QuestionPagerAdapter;
import callbacks.PageFragmentCallbacks;
import lookup.PageLookup;
import presenter.QuestionPresenter;
import app.quiz.ModelProvider;
import app.quiz.QuestionSequence;
import uk.co.dalsanor.imagitechlibrary.ControllableViewPager2;
import uk.co.dalsanor.mathete.model.MVQuestion;
import app.wizard.PageList;
import app.wizard.WizardPage;

import java.util.ArrayList;
import java.util.Set;

import timber.log.Timber;

public abstract class QuestionPagerActivity<P extends WizardPage<P>, PL extends PageList<P>, Q extends MVQuestion & Parcelable, V extends QuestionPresenter<Q, ?>, M extends QuestionSequence<P, PL, Q>>
        extends AppCompatActivity
        implements PageLookup<P>, ModelProvider<M>, PageFragmentCallbacks<Q>, ViewPager.OnPageChangeListener, SessionStateCallbacks {

    protected ControllableViewPager2 pager;
    protected QuestionPagerAdapter<P, PL, M> pagerAdapter;
    protected ProgressBar progressBar;
    protected Bundle restoredState;
    protected M model;
    protected P currentPage;
    private V questionView;
    private boolean restoring;

    protected abstract ArrayList<Q> createQuestionList();

    protected abstract ArrayList<Q> restoreQuestionList(ArrayList<String> pageList);

    protected abstract V createQuestionView();
    protected abstract M createModel(FragmentActivity activity, ArrayList<Q> questions);

    /**
     * Returns true only when the saved model state has page_keys but no question_list, so the
     * questions themselves must be reloaded. A null bundle or a null key set gives false.
     */
    protected static boolean needsQuestionRebuild(Bundle modelState) {
        if (modelState != null) {
            Set<String> keys = modelState.keySet();
            if (keys != null) {
                return !keys.contains("question_list") && keys.contains("page_keys");
            }
        }

        return false;
    }

    @Override
    public void onSaveState(Bundle modelStateOut) {
        // The model state is nested under the key model, which is where onCreate looks for it when
        // restoring.
        modelStateOut.putBundle("model", model.saveState());
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // The position indexes the model's flat page list, so the pager and the model must hold
        // the same pages in the same order.
        currentPage = model.getFlatPages().get(position);

        // The activity is registered as the pager's listener, so it forwards the event to the
        // adapter only when the adapter implements the listener itself.
        if (pager.getAdapter() instanceof ViewPager.OnPageChangeListener) {
            ((ViewPager.OnPageChangeListener) pager.getAdapter()).onPageSelected(position);
        }

        refreshCurrentQuestion();
    }

    protected void createPagerAdapter() {
        pagerAdapter = new QuestionPagerAdapter<>(getSupportFragmentManager(), model, pager);
    }

    @Override
    public P findPage(String key) {
        return model.findPage(key);
    }

    @Override
    public M getModel() {
        return model;
    }

    public void restoreAdapter(Bundle restoredState) {
        applyAdapter(pagerAdapter, false);
    }

    public void ensurePagerSetup() {
        // Creates the adapter and registers the page listener only on the first call; later calls
        // keep the existing adapter.
        if (pagerAdapter == null) {
            createPagerAdapter();
            pager.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onQuestionAction(int part, Q question) {
        // Part 0x1000 goes to handleQuestion and every other part goes to handleAction.
        if(part != 0x1000) {
            questionView.handleAction(part, question, null);
        }
        else {
            questionView.handleQuestion(question, null);
        }
    }

    public void refreshCurrentQuestion() {
        questionView.refresh();
    }

    public void applyAdapter(final PageAdapterBase<P, PL, M> adapter, boolean delayed) {
        // Remembers the current page so it can be shown again after the adapter changes. If the
        // new adapter's pages do not contain it, index 0 is used.
        P scrollTo = currentPage;
        boolean adapterChanged = false;
        PageAdapterBase<P, PL, M> oldAdapter = (PageAdapterBase<P, PL, M>) pager.getAdapter();

        // Applying the adapter that is already on the pager returns at once and changes nothing.
        if (oldAdapter != null && oldAdapter.equals(adapter)) {
            return;
        }

        if (oldAdapter != null && !oldAdapter.equals(adapter))
            adapterChanged = true;

        boolean hasAdapterSet = adapterChanged;

        // When one adapter replaces another, the pager stays hidden until it is shown again and
        // onPageSelected is rerun for the current item.
        if (hasAdapterSet)
            pager.setVisibility(View.INVISIBLE);

        // The model listener moves from the old adapter to the new one before the new adapter is
        // told that its page tree changed, so the new adapter receives the model's later updates.
        model.removeListener(oldAdapter);
        model.addListener(adapter);
        adapter.onPageTreeChanged();

        ArrayList<P> pages = adapter.getPages();

        int scrollIndex = pages.contains(scrollTo) ? pages.indexOf(scrollTo) : 0;

        pager.setAdapter(adapter);
        // The model takes the adapter's page list, so later position lookups such as the one in
        // onPageSelected use that same list.
        model.setPages(pages);
        model.onPageTreeChanged();

        // The delayed path waits 500 ms and then scrolls to the remembered page, and it is skipped
        // while restoring. The immediate path never calls setCurrentItem.
        if (delayed && !restoring) {
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(scrollIndex, false);
                    if (hasAdapterSet) {
                        pager.setVisibility(View.VISIBLE);
                        onPageSelected(pager.getCurrentItem());
                    }
                }
            }, 500L);
        }
        else {
            if (hasAdapterSet) {
                pager.setVisibility(View.VISIBLE);
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageSelected(pager.getCurrentItem());
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // restoredState is read before super.onCreate and is the only restore source used here;
        // savedInstanceState goes only to the superclass.
        Bundle state = restoredState;

        super.onCreate(savedInstanceState);

        restoring = state != null;

        if (restoring) {
            // When restoring, the model is created with a null question list and is filled
            // afterwards by loadState.
            model = createModel(this, null);
            Timber.d("onCreate(): restoring pager wizard model state");
            Bundle modelState = state.getBundle("model");
            Timber.d("modelState: %s", new ArrayList<>(modelState.keySet()));
            boolean rebuild = needsQuestionRebuild(modelState);
            if (rebuild) {
                Timber.d("Reloading question list");
                Toast.makeText(this, "Loading question session. Please wait", Toast.LENGTH_LONG).show();
                ArrayList<String> pages = modelState.getStringArrayList("page_keys");
                // The questions are rebuilt from the saved page keys and stored under
                // question_list, so loadState receives a complete bundle.
                ArrayList<Q> questionList = restoreQuestionList(pages);
                modelState.putParcelableArrayList("question_list", questionList);
            }

            model.loadState(modelState);
        }
        else {
            model = createModel(this, createQuestionList());
        }

        setContentView(R.layout.activity_questions);

        questionView = createQuestionView();

        progressBar = findViewById(R.id.progressBar_questions);

        // A fully marked model hides the bar. Otherwise the maximum is the question count times
        // 100, so 12 questions give a maximum of 1200.
        if (model.isAllMarked()) {
            progressBar.setVisibility(View.GONE);
        }
        else {
            progressBar.setMax(model.getQuestionCount() * 100);
        }

        pager = findViewById(R.id.pager);
        ensurePagerSetup();

        // ensurePagerSetup creates pagerAdapter but does not set it on the pager. A pager with no
        // adapter therefore gets pagerAdapter at once; otherwise its adapter is reapplied with a
        // delay requested, which applyAdapter still skips while restoring is true.
        if (pager.getAdapter() == null) {
            restoreAdapter(state);
        }
        else {
            applyAdapter((PageAdapterBase<P, PL, M>) pager.getAdapter(), true);
        }

        // restoring is cleared only after the adapter has been applied, so applyAdapter sees it
        // set during a restore.
        restoring = false;
        model.onPageTreeChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the adapter so the model stops calling into it after the activity is destroyed.
        model.removeListener(pagerAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        questionView.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // Takes currentPage from the pager's current item each time the menu is prepared, indexing
        // the same flat page list that onPageSelected uses.
        currentPage = model.getFlatPages().get(pager.getCurrentItem());
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        questionView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        questionView.onStop();
    }
}
