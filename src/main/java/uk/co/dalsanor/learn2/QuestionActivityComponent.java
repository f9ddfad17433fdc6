/*
 * Builds the dependency graph for the question screen by hand, in the style of a generated Dagger
 * component. Its Builder needs an AppComponent and falls back to a fresh AppProvider module. Each
 * provision method either calls the matching factory with that module or constructs a new object.
 */
package uk.co.dalsanor.learn2;

import app.nav.Presenter;
import apprentice.ActivityAttachment;

public final class QuestionActivityComponent implements QuestionScreenComponent {
  private final AppProvider module;
  
  private QuestionActivityComponent(AppProvider moduleParam, LearnApplicationBase.AppComponent appModuleParam) {
    module = moduleParam;
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    private AppProvider module;
    
    private LearnApplicationBase.AppComponent appModule;
    
    private Builder() {}
    
    public QuestionScreenComponent build() {
      // This Builder has no setter for module, so build always creates a fresh AppProvider here.
      if (module == null) {
        module = new AppProvider();
      }
      // build fails if setComponent was never called.
      dagger.internal.Preconditions.checkBuilderRequirement(appModule, LearnApplicationBase.AppComponent.class);
      return new QuestionActivityComponent(module, appModule);
    }
    
    public Builder setComponent(LearnApplicationBase.AppComponent appModule) {
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }
  }
  
  private QuestionActivity injectQuestionActivity(QuestionActivity instance) {
    // Injects the presenter from the same factory call that getRemoteDataSender uses.
    QuestionActivityInjector.setPresenter(
        instance,
        ServiceProviderFactory.provideService(module));
    return instance;
  }
  
  @Override
  public void inject(QuestionActivity questionActivity) {
    injectQuestionActivity(questionActivity);
  }
  
  @Override
  public ActivityAttachment getEventLogger() {
    return TrackerProviderFactory.provideTracker(module);
  }
  
  @Override
  public Presenter getRemoteDataSender() {
    return ServiceProviderFactory.provideService(module);
  }

  @Override
  public app.nav.SubscriptionRepository getSubscriptionRepository() {
    // Returns a new stub on each call.
    return new StubSubscriptionSource();
  }

  @Override
  public app.nav.DocumentRepository documentRepository() {
    return new app.nav.DocumentRepository();
  }
}
