package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;
import app.iap.ProductAvailability;

/**
 * Each getter calls its factory again with the same ApiModule; no result is cached here.
 */
public final class SessionComponent implements ContentHolder {
  private final ApiModule appModule;

  private SessionComponent(ApiModule appModule,
      LearnApplicationBase.AppComponentProvider applicationComponent) {
    this.appModule = appModule;
  }

  public static SessionComponent.SessionComponentBuilder builder() {
    return new SessionComponent.SessionComponentBuilder();
  }

  @Override
  public ProductAvailability getContentSource() {
    return ServiceProvidesFactory.provideService(appModule);
  }

  @Override
  public PurchaseManager getContentState() {
    return NonNullProvidesFactory.provide(appModule);
  }

  public static final class SessionComponentBuilder {
    private ApiModule appModule;

    private LearnApplicationBase.AppComponentProvider applicationComponent;

    private SessionComponentBuilder() {
    }

    public SessionComponentBuilder applicationComponent(
        LearnApplicationBase.AppComponentProvider applicationComponent) {
      // Null is rejected here with a NullPointerException, not later at build time.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * appModule falls back to a new ApiModule. applicationComponent is required, and build()
     * throws IllegalStateException if it was never set.
     */
    public ContentHolder build() {
      if (appModule == null) {
        this.appModule = new ApiModule();
      }
      Preconditions.checkBuilderRequirement(applicationComponent, LearnApplicationBase.AppComponentProvider.class);
      return new SessionComponent(appModule, applicationComponent);
    }
  }
}
