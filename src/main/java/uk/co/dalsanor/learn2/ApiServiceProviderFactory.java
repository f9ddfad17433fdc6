/*
 * A Provider that makes NetworkModule.createApiService injectable as a RegistrationSender. create
 * and the constructor only store the module, and get hands it to the static provideApiService,
 * which calls the module and rejects a null result.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import registration.RegistrationSender;

/**
 * Asks the module for a new api service on each get(). NetworkComponentImpl wraps it in DoubleCheck
 * to keep one instance.
 */
@SuppressWarnings("unused")
public final class ApiServiceProviderFactory implements Provider<RegistrationSender> {
	/**
	 * The module whose createApiService builds every sender this factory returns.
	 */
	private final LearnApplicationBase.NetworkModule module;

	public ApiServiceProviderFactory(LearnApplicationBase.NetworkModule module) {
		this.module = module;
	}

	public static ApiServiceProviderFactory create(LearnApplicationBase.NetworkModule module) {
		return new ApiServiceProviderFactory(module);
	}

	/**
	 * Throws NullPointerException if createApiService returns null.
	 */
	public static RegistrationSender provideApiService(final LearnApplicationBase.NetworkModule instance) {
		return Preconditions.checkNotNull(instance.createApiService(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public RegistrationSender get() {
		return provideApiService(module);
	}
}
