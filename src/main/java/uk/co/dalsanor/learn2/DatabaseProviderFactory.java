package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import registration.RegistrationSender;

/**
 * Asks the module for a new api service on each get(). DatabaseComponent wraps it in DoubleCheck
 * to keep one instance.
 */
@SuppressWarnings("unused")
public final class DatabaseProviderFactory implements Provider<RegistrationSender> {
	private final LearnApplicationBase.NetworkModule module;

	public DatabaseProviderFactory(LearnApplicationBase.NetworkModule module) {
		this.module = module;
	}

	public static DatabaseProviderFactory create(LearnApplicationBase.NetworkModule module) {
		return new DatabaseProviderFactory(module);
	}

	/**
	 * Throws NullPointerException if createApiService returns null.
	 */
	public static RegistrationSender provideDatabase(final LearnApplicationBase.NetworkModule instance) {
		return Preconditions.checkNotNull(instance.createApiService(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public RegistrationSender get() {
		return provideDatabase(module);
	}
}
