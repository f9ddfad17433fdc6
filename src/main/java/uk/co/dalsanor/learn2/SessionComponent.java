package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;
import app.iap.ProductAvailability;

/**
 * Each getter calls its factory again with the same ServiceFactory; no result is cached here.
 */
public final class SessionComponent implements ContentHolder {
  private final ServiceFactory appModule;

  private SessionComponent(ServiceFactory appModule,
      LearnApplicationBase.AppComponent applicationComponent) {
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
    private ServiceFactory appModule;

    private LearnApplicationBase.AppComponent applicationComponent;

    private SessionComponentBuilder() {
    }

    public SessionComponentBuilder setAppModule(
        LearnApplicationBase.AppComponent applicationComponent) {
      // Null is rejected here with a NullPointerException, not later at build time.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * appModule falls back to a new ServiceFactory. applicationComponent is required, and build()
     * throws IllegalStateException if it was never set.
     */
    public ContentHolder build() {
      if (appModule == null) {
        this.appModule = new ServiceFactory();
      }
      Preconditions.checkBuilderRequirement(applicationComponent, LearnApplicationBase.AppComponent.class);
      return new SessionComponent(appModule, applicationComponent);
    }
  }
}
