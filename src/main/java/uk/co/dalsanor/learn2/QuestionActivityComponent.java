package uk.co.dalsanor.learn2;

import injection.Injector;
import presentation.Presenter;

/**
 * Supplies the question screen's dependencies. Nothing is cached here: every call to inject or to
 * a getter goes back to the factories with the same module.
 */
public final class QuestionActivityComponent implements QuestionScreenComponent {
  private final AppProvider module;
  
  private QuestionActivityComponent(AppProvider moduleParam, AppComponent.ApplicationComponent appModuleParam) {
    module = moduleParam;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    private AppProvider module;
    
    private AppComponent.ApplicationComponent appModule;
    
    private Builder() {}
    
    /**
     * If no module was given, a new AppProvider is created.
     */
    public QuestionScreenComponent build() {
      if (module == null) {
        module = new AppProvider();
      }
      n7.b_2.a(appModule, AppComponent.ApplicationComponent.class);
      return new QuestionActivityComponent(module, appModule);
    }
    
    public Builder appModule(AppComponent.ApplicationComponent appModule) {
      this.appModule = n7.b_2.b(appModule);
      return this;
    }
  }
  
  /**
   * Puts the presenter built from the module into the activity's sessionClock field.
   */
  private QuestionActivity injectQuestionActivity(QuestionActivity instance) {
    PresenterInjector2.setPresenter(
        instance,
        ServiceProviderFactory.provideService(module));
    return instance;
  }
  
  @Override
  public void inject(QuestionActivity questionActivity) {
    injectQuestionActivity(questionActivity);
  }
  
  @Override
  public Injector getEventLogger() {
    return DatabaseRepositoryProviderFactory.provideRepository(module);
  }
  
  @Override
  public Presenter getRemoteDataSender() {
    return ServiceProviderFactory.provideService(module);
  }
}
