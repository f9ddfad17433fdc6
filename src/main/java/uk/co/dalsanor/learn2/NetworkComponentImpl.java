/*
 * Wires a NetworkModule and an AppComponent into three services. The builder takes both inputs,
 * build checks that they were set, and the constructor runs initialize, which creates the
 * providers in dependency order. getApiService and getSessionStore read through cached providers.
 * getNetworkMonitor makes a new monitor on every call, from a context read at that moment.
 */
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
public final class NetworkComponentImpl implements LearnApplicationBase.ApiComponent {
	private Provider<RegistrationSender> apiServiceProvider;

	/**
	 * Not cached, unlike the other two, so getNetworkMonitor sees the app component's current
	 * context.
	 */
	private Provider<Context> contextProvider;

	/**
	 * Builds the session store from the module and contextProvider.
	 */
	private Provider<Validatable> repositoryProvider;

	private NetworkComponentImpl(
			final LearnApplicationBase.NetworkModule networkModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {

		initialize(networkModuleParam, appComponentParam);
	}

	public static NetworkComponentBuilder builder() {
		return new NetworkComponentBuilder();
	}

	private void initialize(
			final LearnApplicationBase.NetworkModule networkModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {
		// DoubleCheck keeps the first result, so every getApiService call returns the same
		// instance.
		this.apiServiceProvider = DoubleCheck.provider(ApiServiceProviderFactory.create(networkModuleParam));
		// This must be assigned before repositoryProvider, which captures it; otherwise a null
		// provider would be passed in.
		this.contextProvider = new ApiComponent_ContextProvider(appComponentParam);
		// This is cached as well. Because of that, the context is read only once, when the first
		// session store is made.
		this.repositoryProvider =
				DoubleCheck.provider(ContextRepositoryFactory.create(networkModuleParam, contextProvider));
	}

	@Override
	public RegistrationSender getApiService() {
		// DoubleCheck locks while the first instance is made, so concurrent first calls still end
		// up with one sender.
		return apiServiceProvider.get();
	}

	@Override
	public Validatable getSessionStore() {
		return repositoryProvider.get();
	}

	@Override
	public network.NetworkMonitor getNetworkMonitor() {
		// Each call returns a new NetworkMonitor; callers that need the same one must keep it
		// themselves.
		return new network.NetworkMonitor(contextProvider.get());
	}

	public static final class NetworkComponentBuilder {
		private LearnApplicationBase.NetworkModule networkModule;

		private LearnApplicationBase.AppComponent appComponent;

		private NetworkComponentBuilder() {
		}

		public NetworkComponentBuilder setComponent(final LearnApplicationBase.AppComponent builder) {
			// The parameter named builder is the app component, and null throws
			// NullPointerException at once.
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		/**
		 * Throws IllegalStateException unless both the network module and the app dependencies
		 * were set.
		 */
		public LearnApplicationBase.ApiComponent build() {
			Preconditions.checkBuilderRequirement(networkModule, LearnApplicationBase.NetworkModule.class);
			Preconditions.checkBuilderRequirement(appComponent, LearnApplicationBase.AppComponent.class);
			// Both inputs are known to be non-null here, so initialize never receives null.
			return new NetworkComponentImpl(networkModule, appComponent);
		}

		public NetworkComponentBuilder setNetworkModule(final LearnApplicationBase.NetworkModule networkModule) {
			// Null throws NullPointerException here rather than failing later in build.
			this.networkModule = Preconditions.checkNotNull(networkModule);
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
