/*
 * Builds and holds the app's dependency graph. onCreate creates the config and the root
 * AppComponent first, then the theory store, the main component and the injectors derived from it,
 * the section component and the network component, each built from one created earlier. Activities
 * and fragments reach their dependencies through the public injector fields. The user database
 * receives the bundled question dataset through refreshDatabase, which getDataComponent runs
 * lazily. It copies the question, case study and theory paper tables in one transaction whenever
 * the bundled version is newer than the recorded one.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.voiceover2.TheoryVoiceOverResolver;
import app.voiceover2.VoiceOverTask;
import base.ApplicationBase;
import config.ConfigOptions;
import config.FlagAccessor;
import ads.AdsController;
import ads.AdsManager;
import apprentice.ActivityAttachment;
import logging.ConnectionLogger;
import presenter.QuestionPresenter;
import app.quiz.QuestionProgress;
import provider.ConfigProvider;
import questions.QuestionSource;
import registration.DefaultRemindMePolicy;
import registration.L2RegistrationSender;
import registration.RegistrationSender;
import registration.RegistrationScheduler;
import registration.Validatable;
import restart.RestartHandler;
import startup.AppInitializer;
import state.StateListener;
import state.StateRegistry;
import tracking.Tracker;
import tracking.TrackerFactory;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;
import uk.co.dalsanor.mathete.model.Session;
import app.voiceover.PlaybackListener;
import app.voiceover.UrlBuilder;

/**
 * Application base that builds the component graph in onCreate and copies the bundled question
 * dataset into the user database. Subclasses supply createTypeFilter and may override the create*
 * factory methods.
 */
public abstract class LearnApplicationBase extends ApplicationBase implements ConfigProvider {
  /**
   * True from API 20 upward, since KITKAT is level 19. onCreate registers the bundle state
   * callbacks only in that case.
   */
  protected static boolean isSdkAbove19() {
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
  }

  public interface NetworkComponent {
    RegistrationSender getApiService();

    Validatable getSessionStore();

    network.NetworkMonitor getNetworkMonitor();
  }

  public interface ApiComponent extends NetworkComponent {
  }

  public interface QuestionSourceComponent extends QuestionSource {
  }

  public interface QuestionSearchComponent extends QuestionSearchActivityInjector {
  }

  public interface QuestionBookComponent extends QuestionBookActivityInjector {
  }

  public interface SectionComponent extends PresenterInjector {
  }

  public interface CustomiseTestComponent extends CustomiseTestActivityInjector {
  }

  public interface SectionInjectorComponent extends SectionActivityInjector {
  }

  /**
   * Root of the graph built in initComponents. The injectors take the question source from it, and
   * refreshDatabase takes a fresh data component from it.
   */
  public interface MainComponent {
    TheoryContentSource getQuestionSource();

    ConfigStore getDataComponent();

    IDbTable<Session> getSessionTable();

    IDbTable<QuestionProgress> getProgressTable();
  }

  public interface QuestionListModule {
    TheoryContentSource getTheorySource();

    QuestionSearcher getSearcher();
  }

  public interface QuestionListComponent extends QuestionListModule {
  }

  public interface AppComponent {
    Context getContext();

    ConfigOptions getConfig();

    consent.ConsentStore getConsentStore();

    interface Builder {
      AppComponent create(Context context, ConfigOptions config);
    }
  }

  public static class CustomiseTestModule {
    /**
     * The AdsManager argument is ignored, and every call returns a new AdsController.
     */
    public AdsController provideCustomiseTestPresenter(AdsManager model) {
      return new AdsController();
    }

    public AdsManager provideCustomiseTestModel() {
      return new AdsManager();
    }
  }

  /**
   * Timber tree that sends every throwable to Crashlytics whatever its priority. It logs messages
   * at DEBUG or above, so VERBOSE message text is never logged.
   */
  private static class CrashlyticsTree extends timber.log.Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable throwable) {
      if (throwable != null) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
      }

      if (priority >= Log.DEBUG) {
        FirebaseCrashlytics.getInstance().log(message);
      }
    }
  }

  /**
   * Returns null when initTracker returned early because TrackerFactory reported that no tracker
   * is available.
   */
  public static Tracker getTracker(LearnApplicationBase app) {
    return app.tracker;
  }

  /**
   * Robolectric reports this fingerprint. onCreate uses the check to skip the connection logging
   * interceptor, crash reporting and the activity lifecycle callbacks under tests.
   */
  protected static boolean isRunningUnderRobolectric() {
    return "robolectric".equals(Build.FINGERPRINT);
  }

  private void initTracker() {
    if (TrackerFactory.isUnavailable(this)) {
      return;
    }

    tracker = TrackerFactory.create(this);
  }

  /**
   * Holds the registration URL that it hands to every RegistrationSender it creates.
   * createNetworkComponent builds it from registerUrl.
   */
  public static class NetworkModule {
    private final String url;

    public NetworkModule(String url) {
      this.url = url;
    }

    public RegistrationSender createApiService() {
      return new L2RegistrationSender(url);
    }

    public Validatable createSessionStore(Context config) {
      return new DefaultRemindMePolicy(config);
    }
  }

  public interface QuestionSearchActivityInjector {
    void inject(QuestionSearchActivity activity);
  }

  public interface QuestionBookActivityInjector {
    void inject(QuestionBookActivity sectionListActivity);
  }

  /**
   * Every VoiceOverTask it creates receives the playback listener given here, along with the
   * supplied URL builder.
   */
  public static class QuestionLoaderModule {
    private final PlaybackListener<Integer> callback;

    public QuestionLoaderModule(PlaybackListener<Integer> callback) {
      this.callback = callback;
    }

    public QuestionPresenter<TheoryQuestion, ?> createQuestionLoader(Context context, UrlBuilder<TheoryQuestion, Void, Integer> loaderCallbacks) {
      return new VoiceOverTask(context, callback, loaderCallbacks);
    }

    public UrlBuilder<TheoryQuestion, Void, Integer> createLoaderCallback(Context context) {
      return new TheoryVoiceOverResolver(context);
    }
  }

  public interface CustomiseTestActivityInjector {
    void inject(CustomiseTestActivity activity);
  }

  public interface SectionActivityInjector {
    void inject(ProgressCategoryFragment fragment);
  }

  public interface QuestionFinder {
    TheoryQuestion findQuestion(String name, IDbTable<TheoryQuestion> source);
  }

  public static class CategoryAdapterProvider {
    public RecyclerView.Adapter<?> createCategoryAdapter(TheoryContentSource source) {
      // Titles start with "All", followed by one title per category in order. For example,
      // categories A and B give [All, A, B], so each category sits one position later than in the
      // source list.
      ArrayList<CategoryData> categories = source.getCategories();
      ArrayList<String> titles = new ArrayList<>();
      titles.add("All");
      for (CategoryData category : categories) {
        titles.add(category.getTitle());
      }

      return new QuestionBookAdapter(titles);
    }
  }

  public static class ListPresenterProvider {
    public QuestionSearcher createListPresenter(TheoryContentSource source) {
      return new QuestionSearcher(source);
    }
  }

  public static class ListAdapterProvider {
    public QuestionListAdapterBase createAdapter() {
      return new QuestionListAdapter();
    }
  }

  /**
   * All three callbacks are empty.
   */
  public static class NoOpLifecycleListener implements ActivityAttachment {
    @Override
    public void release() {

    }

    @Override
    public void attach(Activity activity) {

    }

    @Override
    public void detach() {

    }
  }

  /**
   * Needs mainComponent to be set, which is why initComponents calls this last.
   */
  private CustomiseTestActivityInjector buildCustomiseTestInjector() {
    return CustomiseTestInjector.builder()
        .setComponent(mainComponent)
        .build();
  }

  protected QuestionBookActivityInjector createQuestionBookInjector() {
    return QuestionBookMembersInjector.builder()
        .setComponent(mainComponent)
        .build();
  }

  protected SectionActivityInjector createSectionInjector() {
    return SectionComponentImpl.builder()
        .setComponent(mainComponent)
        .build();
  }

  /**
   * Order matters here. appComponent must already exist, mainComponent is built from it first, and
   * listComponent is built from mainComponent next. The search injector reads listComponent, so it
   * must follow. Each call replaces every field set here with new instances, while objects already
   * injected into live screens keep the old ones.
   */
  public void initComponents() {
    mainComponent = DaggerApplicationComponent.builder()
        .setComponent(appComponent)
        .build();

    listComponent = DaggerSearchModuleComponent.builder()
        .setComponent(mainComponent)
        .build();

    questionBookInjector = createQuestionBookInjector();
    sectionInjector = createSectionInjector();

    progressComponent = QuestionActivityComponent.builder()
        .setComponent(appComponent)
        .build();

    questionSearchInjector = createQuestionSearchInjector();
    customiseTestInjector = buildCustomiseTestInjector();
  }

  /**
   * The subset mask is read when the question repository is built, so the graph is rebuilt.
   */
  public void onSubsetChanged() {
    initComponents();
  }

  /**
   * Reads registerUrl when called, so the URL must be set before onCreate reaches this step; later
   * changes do not affect the built component.
   */
  protected NetworkComponent createNetworkComponent() {
    return NetworkComponentImpl.builder()
        .setComponent(appComponent)
        .setNetworkModule(new NetworkModule(registerUrl))
        .build();
  }

  public QuestionSearchActivityInjector createQuestionSearchInjector() {
    return DaggerQuestionSearchComponent.builder()
        .setSearchModule(listComponent)
        .build();
  }

  /**
   * Null until the first refreshDatabase. After that it holds the last component fetched, even
   * though refreshDatabase closes it before returning.
   */
  private ConfigStore dataComponent;
  public RegistrationScheduler registrationState = new RegistrationScheduler();
  /**
   * Read by createNetworkComponent during onCreate.
   */
  public String registerUrl = "https://register.theoryapp.example/";
  public NetworkComponent networkComponent;
  /**
   * Replaced by every initComponents call; the injectors built in that call capture the instance
   * current at that time.
   */
  public MainComponent mainComponent;
  private Tracker tracker;
  public AppComponent appComponent;
  public QuestionListModule listComponent;
  public SectionActivityInjector sectionInjector;
  public QuestionBookActivityInjector questionBookInjector;
  public PresenterInjector sectionComponent;
  public QuestionSearchActivityInjector questionSearchInjector;
  public CustomiseTestActivityInjector customiseTestInjector;
  public ContentHolder theoryStore;
  public QuestionScreenComponent progressComponent;

  protected PresenterInjector createSectionComponent() {
    return RepositoryComponent.builder()
        .setComponent(appComponent)
        .build();
  }

  protected ContentHolder createTheoryStore() {
    return SessionComponent.builder()
        .setAppModule(appComponent)
        .build();
  }

  /**
   * Builds a new component on every call, each bound to its own playback listener, and caches
   * nothing.
   */
  public QuestionSource createQuestionSource(PlaybackListener<Integer> listener) {
    return QuestionComponent.builder()
        .setComponent(appComponent)
        .setQuestionLoaderModule(new QuestionLoaderModule(listener))
        .build();
  }

  public DatasetDatabaseAssetsHelper.DatabaseConfig createDatabaseConfig() {
    return new DatasetDatabaseAssetsHelper.DefaultDatabaseConfig();
  }

  public DatasetDatabaseAssetsHelper.DatabaseValidator createDatabaseValidator() {
    return new DatasetDatabaseAssetsHelper.AcceptingDatabaseValidator();
  }

  /**
   * Default callback that always allows mark-all. Its confirmMarkAll does nothing, so onConfirmed
   * is not run and host is not used.
   */
  public QuestionWizardModel.OnRequestMarkAllCallback createMarkAllCallback(RatingBackPromptHandler host) {
    return new QuestionWizardModel.OnRequestMarkAllCallback() {
      @Override
      public boolean canMarkAll() {
        return true;
      }

      @Override
      public void confirmMarkAll(FragmentActivity activity, Runnable onConfirmed) {
      }
    };
  }

  public QuestionFinder createQuestionFinder() {
    return new TheoryQuestionLookup();
  }

  /**
   * Valid only after onCreate has built appComponent; earlier calls throw a NullPointerException.
   */
  @Override
  public ConfigOptions getConfig() {
    return appComponent.getConfig();
  }

  /**
   * Closes any previous data component before taking a new one from mainComponent. It then reads
   * the version of the bundled dataset database through the assets helper and closes that
   * connection before opening the user database.
   */
  public void refreshDatabase() {
    if (dataComponent != null) {
      dataComponent.close();
    }

    dataComponent = mainComponent.getDataComponent();

    DatasetDatabaseAssetsHelper assetsHandler =
        new DatasetDatabaseAssetsHelper(this, dataComponent.databaseConfig,
            new DatasetDatabaseAssetsHelper.AppDatabaseValidator(this));
    int databaseVersion;
    try (SQLiteDatabase datasetDb = assetsHandler.getReadableDatabase()) {
      databaseVersion = datasetDb.getVersion();
    }

    // Copy the bundled dataset when none is recorded yet or the bundled one is newer
    try (SQLiteDatabase db = dataComponent.getWritableDatabase()) {
      // For example, a stored version of 3 with a bundled version of 4 copies, while 4 with 4
      // skips.
      if (DatabaseUtils.queryNumEntries(db, "current_dataset") == 0
          || DatabaseUtils.longForQuery(db, "SELECT dataset_version FROM current_dataset", null) < databaseVersion) {
        String path = getDatabasePath(dataComponent.databaseConfig.getDatabaseName()).getPath();
        // Attaching the dataset file by its path lets the INSERT ... SELECT statements below read
        // its tables under the dataset prefix on this connection.
        db.execSQL("ATTACH '" + path + "' AS dataset");

        String question = dataComponent.getQuestionTable().getTableName();
        String caseStudy = dataComponent.getCaseStudyTable().getTableName();
        String paper = dataComponent.getTheoryPapersTable().getTableName();

        // The deletes and inserts run in one transaction, so if any step throws, endTransaction
        // rolls back and the old rows and version record stay.
        db.beginTransaction();
        try {
          // A newer bundled dataset replaces the old rows and the old version record.
          db.execSQL("DELETE FROM " + question);
          db.execSQL("DELETE FROM " + caseStudy);
          db.execSQL("DELETE FROM " + paper);
          db.execSQL("DELETE FROM current_dataset");
          // SELECT * copies columns by position, so each table must have the same column order in
          // both databases.
          db.execSQL("INSERT INTO " + question + " SELECT * FROM dataset." + question);
          db.execSQL("INSERT INTO " + caseStudy + " SELECT * FROM dataset." + caseStudy);
          db.execSQL("INSERT INTO " + paper + " SELECT * FROM dataset." + paper);

          IDbTable<DatasetInfo> table = dataComponent.getDataAccess().getCurrentDatasetTable();
          // Records the bundled version under the fixed id 1, so the next refresh against the same
          // bundled database skips the copy.
          table.insert(new DatasetInfo(1L, dataComponent.getDatasetDatabaseName(),
              databaseVersion));

          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }

        // Runs after endTransaction because SQLite refuses to detach a database while a
        // transaction is open.
        db.execSQL("DETACH dataset");
      }
    }

    // The field keeps pointing at the closed component, so getDataComponent will not trigger
    // another refresh.
    dataComponent.close();
  }

  public ConfigStore getDataComponent() {
    // Only a null field triggers the copy check, so it runs once unless refreshDatabase is called
    // directly.
    if (dataComponent == null) {
      refreshDatabase();
    }

    return dataComponent;
  }

  public QuestionTypeFilter createQuestionFilter(ConfigStore helper) {
    // Each call asks the subclass for a new type filter, and createSessionCreator does the same.
    return new DatabaseQuestionTypeFilter(helper.getDataAccess().getQuestionTable(), createTypeFilter());
  }

  public SessionCreator createSessionCreator(ConfigStore helper) {
    return new PracticeSessionCreator(helper.getDataAccess().getSessionTable(), createTypeFilter());
  }

  public ActivityAttachment getEventLogger() {
    // Requires initComponents to have built progressComponent.
    return progressComponent.getEventLogger();
  }

  /**
   * Only components that implement SessionStateCallbacks take part in save and restore; any other
   * object is ignored.
   */
  private StateListener bundleCallbacks = new StateListener() {
    @Override
    public void save(Object component, Bundle bundle) {
      if (component instanceof SessionStateCallbacks) {
        ((SessionStateCallbacks) component).onSaveState(bundle);
      }
    }

    @Override
    public void restore(Object component, Bundle bundle) {
      if (component instanceof SessionStateCallbacks) {
        ((SessionStateCallbacks) component).onRestoreState(bundle);
      }
    }
  };

  public StateListener getBundleCallbacks() {
    return bundleCallbacks;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    initTracker();

    AppInitializer.initialize(this);

    RestartHandler handler = new RestartHandler();
    // On a restart request the user sees a long toast, and a failed restart is only logged as a
    // warning.
    handler.setListener(new RestartHandler.RestartListener() {
      @Override
      public void onRestartFailed() {
        timber.log.Timber.w("App restart due to in-app tracking failed");
      }

      @Override
      public void onRestartRequested() {
        String message = "Switching off in-app tracking requires a restart. Restarting app now.";
        Toast.makeText(LearnApplicationBase.this, message, Toast.LENGTH_LONG).show();
      }
    });

    // Backs the in-app tracking flag with AppPreferences, so the flag is read from and written to
    // the stored setting.
    FlagAccessor inAppTracking = new FlagAccessor() {
      @Override
      public boolean getFlag() {
        return AppPreferences.isInAppTracking(LearnApplicationBase.this);
      }

      @Override
      public boolean hasFlag() {
        return AppPreferences.hasInAppTracking(LearnApplicationBase.this);
      }

      @Override
      protected void setFlag(boolean flag) {
        AppPreferences.setInAppTracking(LearnApplicationBase.this, flag);
      }
    };

    ConfigOptions.Builder configBuilder = new ConfigOptions.Builder(this, inAppTracking);
    if (!isRunningUnderRobolectric()) {
      final ConnectionLogger log = new ConnectionLogger();
      configBuilder.addInterceptor(log);
    }

    ConfigOptions config = configBuilder
        .setFailureHandler(handler)
        .build();

    // AppComponent must exist before any builder below, since each one is created from it either
    // directly or through mainComponent.
    appComponent = uk.co.dalsanor.learn2.AppComponent.builder()
        .create(this, config);

    theoryStore = createTheoryStore();
    initComponents();

    sectionComponent = createSectionComponent();

    networkComponent = createNetworkComponent();

    if (!isRunningUnderRobolectric()) {
      timber.log.Timber.plant(new CrashlyticsTree());

      registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
          // Log current activity for error logging to Crashlytics
          if (!isRunningUnderRobolectric()) {
            // Stores the started screen's class name so that crash reports show the last screen
            // started.
            FirebaseCrashlytics.getInstance().setCustomKey("last_screen", activity.getLocalClassName());
          }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
      });
    }

    // Default to not allow data connections
    AppPreferences.setDataConnectionAllowForSession(this, false);

    if (isSdkAbove19()) {
      StateRegistry.register(this, bundleCallbacks);
    }

    try {
      // Picasso throws IllegalStateException when a singleton is already set, and the catch logs
      // that instead of crashing.
      Picasso.setSingletonInstance(new Picasso.Builder(this).build());
    } catch (Exception e) {
      timber.log.Timber.w(e, "Picasso already set up.");
    }
  }

  /**
   * Supplied by the subclass and used by createQuestionFilter and createSessionCreator, each of
   * which calls it anew.
   */
  public abstract TypeFilter createTypeFilter();
}
