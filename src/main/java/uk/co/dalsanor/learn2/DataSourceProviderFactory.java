package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import ads.AdsManager;

/**
 * Asks the module for a new AdsManager on each get(). RepositoryComponent wraps it in DoubleCheck to
 * share one instance.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class DataSourceProviderFactory implements Provider<AdsManager> {
	private final LearnApplicationBase.CustomiseTestModule module;

	public DataSourceProviderFactory(LearnApplicationBase.CustomiseTestModule module) {
		this.module = module;
	}

	public static DataSourceProviderFactory create(LearnApplicationBase.CustomiseTestModule module) {
		return new DataSourceProviderFactory(module);
	}

	// Throws NullPointerException if createModel returns null.
	public static AdsManager provideDataSource(final LearnApplicationBase.CustomiseTestModule instance) {
		return Preconditions.checkNotNull(instance.provideCustomiseTestModel(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public AdsManager get() {
		return provideDataSource(module);
	}
}
