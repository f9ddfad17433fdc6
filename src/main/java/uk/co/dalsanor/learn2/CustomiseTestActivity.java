/*
 * Runs a two-step setup for a category practice session: the user picks a category from a list,
 * then picks how many of its questions to take, and the result starts QuestionActivity. The
 * activity owns a CategoryModel whose two pages are shown by a ViewPager through a page adapter.
 * The static fragments reach the model and its pages by casting their context to ModelProvider and
 * PageLookup. A category pick is written into the category page's data, and the model copies it
 * into the number page and notifies it. The number fragment then resizes its count control and
 * progress wheel. The repository must be injected before the model is built, and model state
 * survives recreation through the saved-instance bundle.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import app.nav.Presenter;
import app.quiz.ModelProvider;
import app.wizard.PageList;
import app.wizard.WizardModel;
import app.wizard.WizardModelListener;
import app.wizard.WizardPage;
import apprentice.ActivityAttachment;
import adapters.PageAdapterBase;
import lookup.PageLookup;
import analytics.AnalyticsLogger;
import logging.Logger;

import com.prometric.odtt.R;
import com.todddavies.components.progressbar.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements ModelProvider and PageLookup so the static fragments, which get this activity as
 * their context in onAttach, can reach the shared model and its pages.
 */
public class CustomiseTestActivity extends AppCompatActivity implements ModelProvider<CustomiseTestActivity.CategoryModel>,
        PageLookup<CustomiseTestActivity.ChoiceOption> {

    /**
     * Taken from the application in onStart and released there; it is attached to this activity in
     * onStop and detached on each user interaction.
     */
    private ActivityAttachment tracker;
    private Presenter analyticsSession;
    private PageAdapterBase<ChoiceOption, PageList<ChoiceOption>, CategoryModel> pagerAdapter;
    private ViewPager pager;
    /**
     * Filled by the application's injector at the top of onCreate, which is why it is public. It
     * must be set before the model is built, because the model's constructor loads categories from
     * it.
     */
    public TheoryContentSource repository;
    private CategoryModel model;
    /**
     * Only created when the feature flag is on; otherwise it stays null.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public CategoryModel getModel() {
        return model;
    }

    @Override
    public ChoiceOption findPage(String s) {
        // The page keys used in this file are "Choose category" and "choose_number_questions".
        return model.findPage(s);
    }

    @Override
    public void onBackPressed() {
        int currentItem = pager.getCurrentItem();
        boolean small = getResources().getBoolean(R.bool.is_small);

        // On small screens only one page shows, so back first walks the pager towards page 0, for
        // example from the count page back to the category list. On larger screens, or when
        // already on page 0, back leaves the activity.
        if (small && currentItem > 0) {
            pager.setCurrentItem(currentItem - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LearnApplicationBase) getApplication()).customiseTestInjector.inject(this);
        setContentView(R.layout.activity_customise_test);
        ScreenOrientation.lockPortraitOnSmallScreen(this);
        pager = findViewById(R.id.pager);

        // With the flag on, the title follows the pager. On any page but 0 it shows the chosen
        // category read from the category page's selected_option, so picking a category titled
        // Signs and moving on titles the screen Signs; returning to page 0 restores the activity's
        // own title.
        if (FeatureFlags.isEnabledByDefault()) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position != 0) {
                        ChoiceOption page = model.findPage("Choose category");

                        if (page != null) {
                            Bundle data = page.getData();
                            String category = data.getString("selected_option");

                            if (!TextUtils.isEmpty(category)) {
                                setTitle(category);
                            }
                        }
                    } else {
                        setTitle(R.string.title_activity_customise_test);
                    }
                }
            };
            pager.addOnPageChangeListener(pageChangeListener);
        }

        // repository was set by the injector call at the start of onCreate, and the constructor
        // reads categories from it straight away.
        model = new CategoryModel(this, repository);

        // Restoring before the adapter is built lets the pages start from the saved selections
        // rather than an empty model.
        if (savedInstanceState != null) {
            model.loadState(savedInstanceState.getBundle("model"));
        }

        // The adapter takes its pages from the model and is registered as a model listener below,
        // so it hears page data changes.
        pagerAdapter = new PageAdapterBase<ChoiceOption, PageList<ChoiceOption>,
                CategoryModel>(getSupportFragmentManager(), model) {
            @Override
            public float getPageWidth(int position) {
                boolean small = getResources().getBoolean(R.bool.is_small);

                // On larger screens each page takes half the pager width, so both steps are
                // visible side by side.
                if (small) {
                    return super.getPageWidth(position);
                } else {
                    return 0.5f;
                }
            }

            @Override
            public void onPageDataChanged(ChoiceOption page) {
                super.onPageDataChanged(page);

                // Once a category is chosen, the adapter rebuilds its pages if its page state
                // reports stale. On small screens it then jumps to the count page, since only one
                // page shows there.
                if (page.getKey().equals("Choose category")) {
                    if (page.isCompleted()) {
                        if (pageState.isStale()) {
                            refreshPages();
                        }
                        boolean small = getResources().getBoolean(R.bool.is_small);

                        if (small) {
                            pager.setCurrentItem(1);
                        }
                    }
                }
            }
        };
        // Removed again in onDestroy; each fragment registers and unregisters itself separately.
        model.addListener(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customise_test, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pager.removeOnPageChangeListener(pageChangeListener);
        model.removeListener(pagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The help dialog is shown under the tag dialog_help, and the screen is logged as
        // customise_test each time it opens.
        if (id == R.id.menu_help) {
            DialogFragment errorFrag = ErrorDialogFragment
                    .newInstance(R.string.help_title, R.string.help_content_customise_test);

            AnalyticsLogger.logScreen(this, "customise_test");
            errorFrag.show(getSupportFragmentManager(), "dialog_help");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this through model.loadState under the same key.
        outState.putBundle("model", model.saveState());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ensure using latest categories
        model.reloadCategories();

        // reloadCategories only swaps the model's list. onPageTreeChanged is called before the
        // adapter is attached, so the pager builds its pages from the refreshed model.
        model.onPageTreeChanged();
        pager.setAdapter(pagerAdapter);

        // Posted so the jump runs after the pager has taken the new adapter. If a category is
        // already chosen, for example after recreation, the pager opens on the count page without
        // animation.
        pager.post(new Runnable() {
            @Override
            public void run() {
                ChoiceOption page = model.findPage("Choose category");

                if (page.isCompleted()) {
                    pager.setCurrentItem(1, false);
                }
            }
        });

        LearnApplicationBase app = (LearnApplicationBase) getApplication();
        tracker = app.getEventLogger();
        analyticsSession = app.progressComponent.getRemoteDataSender();
        // The tracker is released on start and attached to this activity again in onStop, so it
        // only holds the activity while it is stopped.
        tracker.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.attach(this);
        // analyticsSession is fetched in onStart, so this relies on onStart having run first, as
        // the lifecycle ensures.
        analyticsSession.stop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        tracker.detach();
    }

    /**
     * First wizard page, keyed "Choose category". It is required and carries the category list in
     * its data under category_data_list, which CategoryListFragment matches clicked rows against.
     */
    public class CategoryChoice extends ChoiceOption {
        protected CategoryChoice(WizardModelListener<ChoiceOption> listener,
                final ArrayList<CategoryData> categories) {
            super(listener, "Choose category");
            setRequired(true);
            getData().putParcelableArrayList("category_data_list", categories);
        }

        @Override
        public Fragment createFragment() {
            return new CategoryListFragment();
        }

        @Override
        public boolean isCompleted() {
            // Completion means the selected_option key exists, whatever its value;
            // CategoryListFragment only writes it for a title it has matched.
            return getData().containsKey("selected_option");
        }
    }

    /**
     * Holds the category list, builds the two-page list, and bridges the pages by copying the
     * chosen category into the number page.
     */
    public class CategoryModel extends WizardModel<ChoiceOption, PageList<ChoiceOption>> {
        private final TheoryContentSource repository;
        private ArrayList<CategoryData> categories;

        public CategoryModel(Context context, TheoryContentSource repository) {
            super(context);
            this.repository = repository;
            reloadCategories();
        }

        private ArrayList<CategoryData> loadCategories() {
            return repository.getCategories();
        }

        @Override
        public void onPageTreeChanged() {
            super.onPageTreeChanged();
        }

        @Override
        protected PageList<ChoiceOption> createPageList() {
            // Page order sets pager positions: the category page is 0 and the number page 1, which
            // the position checks in this activity rely on. The category page gets whatever list
            // the model holds when this runs.
            return new PageList<>(new ChoiceOption[]{
                    new CategoryChoice(this, categories),
                    new NumberChoice(this)});
        }

        /**
         * Returns the held list itself; reloadCategories replaces it rather than changing its
         * contents.
         */
        public List<CategoryData> getCategories() {
            return categories;
        }

        @Override
        public void onPageDataChanged(ChoiceOption page) {
            super.onPageDataChanged(page);

            // Update the number page once a category has been chosen
            if (page.getKey().equals("Choose category")) {
                if (page.isCompleted()) {
                    // Pass along the selected category
                    String selectedCategory = page.getData().getString("selected_option");
                    // The cast expects findPage to return the NumberChoice built in
                    // createPageList. Writing selected_option and calling notifyChanged lets
                    // ChooseNumberFragment, which listens to the model, show the category and
                    // resize its count range.
                    NumberChoice pageToUpdate = (NumberChoice) findPage
                            ("choose_number_questions");
                    pageToUpdate.getData().putString("selected_option", selectedCategory);
                    pageToUpdate.notifyChanged();
                }
            }
        }

        public void reloadCategories() {
            // Only replaces the model's list; pages already built keep the list they were given.
            categories = loadCategories();
        }
    }

    /**
     * Common base for both pages; self returns the page typed as this family for WizardPage.
     */
    public abstract class ChoiceOption extends WizardPage<ChoiceOption> {
        protected ChoiceOption(WizardModelListener<ChoiceOption> listener, String title) {
            super(listener, title);
        }

        @Override
        protected ChoiceOption self() {
            return this;
        }
    }

    /**
     * Second page: shows the chosen category and lets the user set a question count, using
     * whichever of a wheel slider or a seek bar the layout provides, then starts the session. Both
     * widgets hold count minus one, so a progress of 0 means one question.
     */
    public static class ChooseNumberFragment extends Fragment implements
            WizardModelListener<ChoiceOption> {
        private PageLookup<ChoiceOption> callbacks;
        private NumberChoice numberOption;
        private TextView selectedOptionText;
        private SeekBar countSeekBar;
        private WheelSliderView wheelSlider;
        private TextView countOutput;
        private ModelProvider<CategoryModel> modelProvider;
        private CategoryModel model;
        private View startButton;
        private ProgressWheel progressWheel;
        private View minusButton;
        private View plusButton;
        /**
         * True once the user has moved the count. It decides whether refreshOptionUi keeps the
         * current count or loads the stored one, and whether onPause saves it.
         */
        private AtomicBoolean userSetProgress = new AtomicBoolean(false);

        public ChooseNumberFragment() {
            super();
        }

        private static void notifyProgress(ProgressListener progressListener, View view,
                int progress) {
            // Wheel changes carry no from-user flag, so they are always passed on as if from the
            // user.
            progressListener.onProgressChanged(view, progress, true);
        }

        /**
         * Only the widget found in onViewCreated is wired; the seek bar is used whenever
         * wheelSlider is null.
         */
        private void setProgressListener(final ProgressListener listener) {
            View view;
            int progress;

            if (wheelSlider != null) {
                wheelSlider.setOnProgressChangedListener((changedView, newProgress) -> {
                    notifyProgress(listener, changedView, newProgress);
                });
                progress = wheelSlider.getProgress();
                view = wheelSlider;

            } else {
                countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        listener.onProgressChanged(seekBar, i, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                progress = countSeekBar.getProgress();
                view = countSeekBar;
            }

            // A starting value of 0 is pushed by hand with fromUser false, so the label shows 1
            // without counting as a user choice.
            if (progress == 0) {
                listener.onProgressChanged(view, progress, false);
            }
        }

        private void setCount(int count, boolean userSetCount) {
            // Converts a count to zero-based progress: a count of 20 becomes progress 19.
            int progress = count - 1;

            if (wheelSlider != null) {
                wheelSlider.setProgress(progress);
            } else {
                countSeekBar.setProgress(progress);
            }

            if (userSetCount) {
                userSetProgress.set(true);
            }
        }

        @Override
        public void onPageTreeChanged() {
            refreshOptionUi();
        }

        public int getCount() {
            // Reverses setCount: progress 19 reads back as 20, so the smallest count is 1.
            int count = wheelSlider != null ? wheelSlider.getProgress() : countSeekBar
                    .getProgress();
            count++;

            return count;
        }

        protected boolean hasCountView() {
            // False until onViewCreated has found a widget, which keeps onPause from reading a
            // missing view.
            return wheelSlider != null || countSeekBar != null;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // The host activity must implement both PageLookup and ModelProvider; otherwise a
            // ClassCastException naming the missing interface is thrown.
            try {
                callbacks = (PageLookup<ChoiceOption>) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " +
                        PageLookup.class.getSimpleName());
            }

            try {
                modelProvider = (ModelProvider<CategoryModel>) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " +
                        ModelProvider.class.getSimpleName());
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_choose_number_questions,
                    container, false);

            return rootView;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            callbacks = null;
            // model is set in onViewCreated, so this expects the view to have been created before
            // detaching.
            model.removeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();

            // Persist the last selected number of questions
            if (hasCountView() && userSetProgress.get()) {
                int count = getCount();

                if (count > 0) {
                    AppPreferences.setLastSelectedQuCount(getActivity(), count);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshOptionUi();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Restored in onViewCreated, so a recreated fragment keeps the user's count instead of
            // reloading the stored preference.
            outState.putBoolean("user_has_set_progress", userSetProgress.get());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            progressWheel = view.findViewById(R.id
                    .category_viewed_progress_bar);

            if (savedInstanceState != null) {
                // Falls back to the current flag when the key is missing.
                boolean userSetProgress = savedInstanceState.getBoolean
                        ("user_has_set_progress", this.userSetProgress.get());
                this.userSetProgress.set(userSetProgress);
            }

            selectedOptionText = view.findViewById(R.id.selected_option_data);
            countOutput = view.findViewById(R.id.count_output);

            startButton = view.findViewById(R.id.button_start);
            minusButton = view.findViewById(R.id.button_number_minus);
            plusButton = view.findViewById(R.id.button_number_plus);

            // Pick the appropriate progress widget
            View progressView = view.findViewById(R.id.count_input);

            // The layout's count_input decides the widget; any view that is not a WheelSliderView
            // is cast to SeekBar.
            if (progressView instanceof WheelSliderView) {
                wheelSlider = (WheelSliderView) progressView;
            } else {
                countSeekBar = (SeekBar) progressView;
            }

            // model and numberOption must be set here, before onResume calls refreshOptionUi.
            model = modelProvider.getModel();
            model.addListener(this);

            numberOption = (NumberChoice) callbacks.findPage("choose_number_questions");

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a category session for just the shown category with getCount
                    // questions, then finishes this activity after starting QuestionActivity, so
                    // back from the quiz does not land here.
                    Activity parentActivity = getActivity();

                    // Play a sound when the option is pressed
                    if (AppPreferences.isSoundEffects(parentActivity)) {
                        MediaPlayer mPlayer;
                        mPlayer = MediaPlayer.create(parentActivity, R.raw.beep_21);
                        // Each press creates a new player, which releases itself when the sound
                        // ends.
                        mPlayer.setOnCompletionListener(MediaPlayer::release);
                        mPlayer.start();
                    }

                    // For selecting the category
                    String optionSelected = selectedOptionText.getText().toString();

                    int numQuestions = getCount();

                    if (parentActivity != null) {
                        AnalyticsLogger.logEvent(parentActivity, "category_practice", "menu");
                    }

                    Bundle categories = new Bundle();
                    // The category is passed by title as a one-element array under the key
                    // categories.
                    categories.putStringArray("categories", new String[]{optionSelected});
                    QuestionSelectionStrategy questionStrategy = new QuestionSelectionStrategy
                            (0, numQuestions, categories);
                    Intent intent = new Intent(parentActivity, QuestionActivity.class);
                    SessionStrategy sessionStrategy = new SessionStrategy(0,
                            PracticeType.CATEGORY, questionStrategy);
                    intent.putExtra("strategy", sessionStrategy);
                    startActivity(intent);

                    parentActivity.overridePendingTransition(R.anim.slide_right_enter, R.anim
                            .scale_down_exit);
                    parentActivity.finish();
                }
            });

            setProgressListener(new ProgressListener() {
                @Override
                public void onProgressChanged(View seekBar, int progress, boolean fromUser) {
                    // Progress is zero-based, so progress 0 is shown as 1.
                    int displayProgress = progress + 1;
                    countOutput.setText(String.format(Locale.US, "%d", displayProgress));

                    if (fromUser) {
                        userSetProgress.set(true);
                    }
                }
            });

            // On a SeekBar the platform clamps progress to 0..max. Minus at a count of 1, or plus
            // at the maximum, therefore leaves the count as it is.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCountByUser(getCount() - 1);
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCountByUser(getCount() + 1);
                }
            });
        }

        @Override
        public void onPageDataChanged(ChoiceOption page) {
            // Show the newly selected category
            refreshOptionUi();
        }

        public void setMaxCount(int numQuestions) {
            // A category of 50 questions gives a maximum progress of 49, so counts run from 1 to
            // 50.
            int numItems = numQuestions - 1;

            if (wheelSlider != null) {
                wheelSlider.setMax(numItems);
            } else {
                countSeekBar.setMax(numItems);
            }
        }

        public void restoreCount(int count) {
            // Unlike setCountByUser, this leaves userSetProgress as it is.
            setCount(count, false);
        }

        public void setCountByUser(int count) {
            setCount(count, true);
        }

        public void refreshOptionUi() {
            // Reads the category that CategoryModel copied into the number page; until one is
            // chosen, this changes nothing.
            String selectedOption = numberOption.getData().getString
                    ("selected_option");

            if (!TextUtils.isEmpty(selectedOption)) {
                selectedOptionText.setText(selectedOption);

                List<CategoryData> categories = model.getCategories();
                CategoryData categoryData = null;

                for (CategoryData category : categories) {
                    // Categories are matched by title, therefore titles must be unique.
                    if (category.title.equals(selectedOption)) {
                        categoryData = category;
                        break;
                    }
                }

                if (categoryData != null) {
                    int numItems = categoryData.count;
                    int index = categoryData.index;
                    // getCount below runs after the new maximum is set, and a SeekBar has by then
                    // clamped its progress into range.
                    setMaxCount(numItems);

                    int count = getCount();

                    // Before the user sets a count, the stored count (default 20) is used, capped
                    // at the category size, so a category of 12 gets 12. A user's own count is
                    // only capped, so 30 in a category of 25 becomes 25.
                    if (!userSetProgress.get()) {
                        // Try to use the user's previous selected
                        restoreCount(Math.min(AppPreferences.getLastSelectedQuCount
                                (getActivity(), 20),
                                numItems));
                    } else {
                        // Keep the user's count within the new maximum
                        restoreCount(Math.min(count, numItems));
                    }

                    // Both divide index by count: index 30 of 120 gives 25 percent and 90 of the
                    // wheel's 360 degrees.
                    int percentInt = (int) (100f * index / (float) numItems);
                    int progress = (int) (index * 360f / (float) numItems);
                    progressWheel.setProgress(progress);
                    progressWheel.setText(getString(R.string.percentage, percentInt));
                } else {
                    Logger.warning("Problem getting appropriate category data");
                }
            }
        }

        /**
         * Shared callback for both widgets; fromUser separates the user's moves from set-up.
         */
        public interface ProgressListener {
            void onProgressChanged(View seekbar, int progress, boolean fromUser);
        }
    }

    public class NumberChoice extends ChoiceOption {
        protected NumberChoice(WizardModelListener<ChoiceOption> listener) {
            super(listener, "choose_number_questions");
        }

        @Override
        public Fragment createFragment() {
            return new ChooseNumberFragment();
        }

        @Override
        protected ChoiceOption self() {
            return super.self();
        }
    }

    /**
     * First page: lists categories sorted by name with the percentage seen, and turns a row click
     * into a selection on the category page.
     */
    public static class CategoryListFragment extends ListFragment implements
            WizardModelListener<ChoiceOption> {
        private PageLookup<ChoiceOption> callbacks;
        private ChoiceOption selectedOption;
        private SimpleAdapter listAdapter;
        private TextView selectedOptionText;
        private ModelProvider<CategoryModel> modelProvider;
        private CategoryModel model;
        private boolean hasRunFirstTime = false;
        /**
         * True only when the view was created without saved state; it tells onResume to replay the
         * stored selection.
         */
        private boolean shouldScrollToSelection;

        public CategoryListFragment() {
            super();
        }

        @Override
        public void onPageTreeChanged() {
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Rows are sorted, so the position is mapped back to a category through the row's
            // name, matched against the list in the page's data. Writing selected_option and
            // calling notifyChanged triggers CategoryModel, which passes the title on to the
            // number page.
            super.onListItemClick(l, v, position, id);
            this.hasRunFirstTime = true;

            Bundle data = selectedOption.getData();
            ArrayList<CategoryData> categoryData = data.getParcelableArrayList
                    ("category_data_list");
            HashMap<String, String> itemAtPosition = (HashMap<String, String>) listAdapter
                    .getItem(position);
            String categoryTitle = itemAtPosition.get("name");
            CategoryData selectedCategory = null;

            for (CategoryData category : categoryData) {
                if (category.title.equals(categoryTitle)) {
                    selectedCategory = category;
                    break;
                }
            }

            // The stored value is the sorted row index, which onResume reuses, and it is saved
            // even when no category matches.
            AppPreferences.setLastSelectedCategory(getActivity(), position);

            if (selectedCategory != null) {
                data.putString("selected_option", selectedCategory.title);
                selectedOption.notifyChanged();
            }
        }

        @Override
        public void onPageDataChanged(ChoiceOption page) {
        }

        public void populateList() {
            // Only populate the list the first time
            if (getListView().getAdapter() != null) {
                return;
            }

            // Condense the category data into a list so it can be used in a ListAdapter
            List<CategoryData> categories = model.getCategories();
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

            // Take the category data and translate it into a list
            for (CategoryData category : categories) {
                // For index 7 of 20 the row reads 35. The int cast truncates, so 199 of 200 gives
                // 99.
                int index = category.index;
                int count = category.count;

                // Work out how much of the category the user has seen
                int percentage = (int) (100 * index / (float) count);

                HashMap<String, String> item = new HashMap<String, String>();
                item.put("name", category.title);
                item.put("seen", Integer.toString(percentage));
                list.add(item);
            }

            // Sort the categories by name
            Collections.sort(list, new Comparator<Map<String, String>>() {
                // String.compareTo orders by case-sensitive title, so row positions differ from
                // the model list's order.
                public int compare(Map<String, String> a, Map<String, String> b) {
                    return a.get("name").compareTo(b.get("name"));
                }
            });

            // Create an adapter for the category list
            String[] from = new String[]{"name", "seen"};
            // name fills text1 and seen fills text2; CategoryPercentBinder formats the seen value.
            int[] to = new int[]{android.R.id.text1, android.R.id.text2};
            this.listAdapter = new SimpleAdapter(getActivity(), list,
                    R.layout.list_item_category_single_choice,
                    from, to) {
                // Adds a coloured seen indicator to the left of the percentage text.
                public View getView(int position, View convertView, ViewGroup parent) {
                    View viewByPosition = super.getView(position, convertView, parent);
                    TextView percentageText = viewByPosition.findViewById(android.R.id
                            .text2);
                    View percentageSuffix = viewByPosition.findViewById(R.id
                            .category_percentage_suffix);

                    // Pick the seen indicator from the percentage seen
                    Object item = getItem(position);

                    if (item instanceof HashMap) {
                        HashMap<String, String> categoryMap = (HashMap<String, String>) item;

                        try {
                            String percentStr = categoryMap.get("seen");
                            int percentage = Integer.parseInt(percentStr);
                            int drawableId;

                            // Without the flag, only exactly 100 percent gets the green icon. With
                            // it, under 33 is red, under 66 orange and the rest green, so 35 shows
                            // orange.
                            if (!FeatureFlags.isEnabledByDefault()) {
                                if (percentage == 100) {
                                    drawableId = R.drawable.ic_seen_green_small;
                                } else {
                                    drawableId = R.drawable.ic_seen_small;
                                }
                            } else {
                                if (percentage < 33) {
                                    drawableId = R.drawable.ic_red_circle;
                                } else if (percentage < 66) {
                                    drawableId = R.drawable.ic_orange_circle;
                                } else {
                                    drawableId = R.drawable.ic_green_circle;
                                }
                            }

                            percentageText.setCompoundDrawablesWithIntrinsicBounds(drawableId,
                                    0, 0, 0);
                        } catch (Exception exp) {
                            // A seen value that fails to parse only loses its icon; the row is
                            // still returned.
                            Logger.error(exp, "Couldn't determine percentage seen");
                        }
                    }

                    if (FeatureFlags.isEnabledByDefault()) {
                        // Set background color to alternate colors
                        RowBackgroundHelper.applyRowBackground(position, viewByPosition, false);
                    }

                    return viewByPosition;
                }

                @Override
                public boolean hasStableIds() {
                    return true;
                }
            };

            CategoryPercentBinder binder = new CategoryPercentBinder();
            listAdapter.setViewBinder(binder);
            setListAdapter(listAdapter);

            AbsListView listView = getListView();
            boolean small = getResources().getBoolean(R.bool.is_small);

            // On small screens a click moves the pager on, so rows are not checked. Larger screens
            // keep one checked row next to the count page.
            if (small) {
                listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            } else {
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }

            // Check the currently selected item
            String selectedCategoryStr = selectedOption.getData().getString("selected_option");

            // Matching by name re-checks the chosen row when the list is rebuilt after a category
            // was already picked.
            if (selectedCategoryStr != null) {
                int size = list.size();

                // Rows are in name order, so the checked index is looked up in the sorted list.
                for (int i = 0; i < size; i++) {
                    if (selectedCategoryStr.equals(list.get(i).get("name"))) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            try {
                callbacks = (PageLookup<ChoiceOption>) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " +
                        PageLookup.class.getSimpleName());
            }

            try {
                modelProvider = (ModelProvider<CategoryModel>) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " +
                        ModelProvider.class.getSimpleName());
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                this.hasRunFirstTime = savedInstanceState.getBoolean("has_ran_first_time");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_customise_test, container, false);

            return rootView;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            callbacks = null;
            model.removeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            boolean small = getResources().getBoolean(R.bool.is_small);

            // On larger screens after a fresh creation, the stored row index is checked and
            // replayed through onListItemClick, so the count page fills in with the last category.
            // The flag is only set in onViewCreated, so this repeats on every resume of that view.
            if (shouldScrollToSelection && !small) {
                // Scroll selection into view and select it
                final ListView listView = getListView();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getActivity();

                        // Skipped if the fragment was detached before the posted task ran.
                        if (context == null) return;

                        int lastSelectedCategory = AppPreferences.getLastSelectedCategory
                                (context.getApplicationContext());
                        listView.setItemChecked(lastSelectedCategory, true);
                        Adapter adapter = listView.getAdapter();
                        // Without an adapter, the position is passed as the id.
                        long id = adapter != null ? adapter.getItemId(lastSelectedCategory) :
                                lastSelectedCategory;
                        onListItemClick(listView, null, lastSelectedCategory, id);
                    }
                });
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            selectedOptionText = view.findViewById(R.id.selected_option_data);

            super.onViewCreated(view, savedInstanceState);

            // populateList reads both model and selectedOption, so both are set before it runs.
            model = modelProvider.getModel();
            model.addListener(this);
            selectedOption = callbacks.findPage("Choose category");

            populateList();
            // Read in onResume, which runs after this.
            shouldScrollToSelection = savedInstanceState == null;
        }

        /**
         * Only a digits-only value in text2 is formatted as a percentage string. Returning false
         * for anything else leaves SimpleAdapter to bind it the default way.
         */
        private class CategoryPercentBinder implements SimpleAdapter.ViewBinder {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                boolean bound = false;

                if (TextUtils.isDigitsOnly(textRepresentation)) {
                    int id = view.getId();

                    if (id == android.R.id.text2) {
                        int percentage = Integer.parseInt(textRepresentation);
                        ((TextView) view).setText(getString(R.string.percentage, percentage));
                        bound = true;
                    }
                }

                return bound;
            }
        }
    }
}
