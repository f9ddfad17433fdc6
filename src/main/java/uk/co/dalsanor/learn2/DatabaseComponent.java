package uk.co.dalsanor.learn2;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import registration.RegistrationSender;
import registration.Validatable;

/**
 * The api service and the session store are each created once and then reused for the life of this
 * component.
 */
public final class DatabaseComponent implements LearnApplicationBase.ApiComponent {
	private Provider<RegistrationSender> databaseProvider;

	private Provider<Context> contextProvider;

	private Provider<Validatable> repositoryProvider;

	private DatabaseComponent(
			final LearnApplicationBase.NetworkModule databaseModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {

		initialize(databaseModuleParam, appComponentParam);
	}

	public static DatabaseComponentBuilder builder() {
		return new DatabaseComponentBuilder();
	}

	private void initialize(
			final LearnApplicationBase.NetworkModule databaseModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {
		// DoubleCheck keeps the first result, so every getApiService call returns the same
		// instance.
		this.databaseProvider = DoubleCheck.provider(DatabaseProviderFactory.create(databaseModuleParam));
		// This must be assigned before repositoryProvider, which captures it; otherwise a null
		// provider would be passed in.
		this.contextProvider = new ApiComponent_ContextProvider(appComponentParam);
		// This is cached as well. Because of that, the context is read only once, when the first
		// session store is made.
		this.repositoryProvider =
				DoubleCheck.provider(ContextRepositoryFactory.create(databaseModuleParam, contextProvider));
	}

	@Override
	public RegistrationSender getApiService() {
		return databaseProvider.get();
	}

	@Override
	public Validatable getSessionStore() {
		return repositoryProvider.get();
	}

	@Override
	public network.NetworkMonitor getNetworkMonitor() {
		return new network.NetworkMonitor(contextProvider.get());
	}

	public static final class DatabaseComponentBuilder {
		private LearnApplicationBase.NetworkModule databaseModule;

		private LearnApplicationBase.AppComponent appComponent;

		private DatabaseComponentBuilder() {
		}

		public DatabaseComponentBuilder setComponent(final LearnApplicationBase.AppComponent builder) {
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		/**
		 * Throws IllegalStateException unless both the network module and the app dependencies
		 * were set.
		 */
		public LearnApplicationBase.ApiComponent build() {
			Preconditions.checkBuilderRequirement(databaseModule, LearnApplicationBase.NetworkModule.class);
			Preconditions.checkBuilderRequirement(appComponent, LearnApplicationBase.AppComponent.class);
			return new DatabaseComponent(databaseModule, appComponent);
		}

		public DatabaseComponentBuilder setNetworkModule(final LearnApplicationBase.NetworkModule databaseModule) {
			this.databaseModule = Preconditions.checkNotNull(databaseModule);
			return this;
		}
	}

	/**
	 * Reads getContext on every get(). A null context throws NullPointerException.
	 */
	private static class ApiComponent_ContextProvider implements Provider<Context> {
		private final LearnApplicationBase.AppComponent appComponent;

		ApiComponent_ContextProvider(final LearnApplicationBase.AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public Context get() {
			return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
		}
	}
}
