package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import mvp.Model;

/**
 * Asks the module for a new Model on each get(). RepositoryComponent wraps it in DoubleCheck to
 * share one instance.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class DataSourceProviderFactory implements Provider<Model> {
	private final AppComponent.PresenterModule module;

	public DataSourceProviderFactory(AppComponent.PresenterModule module) {
		this.module = module;
	}

	public static DataSourceProviderFactory create(AppComponent.PresenterModule module) {
		return new DataSourceProviderFactory(module);
	}

	// Throws NullPointerException if createModel returns null.
	public static Model provideDataSource(final AppComponent.PresenterModule instance) {
		return Preconditions.checkNotNull(instance.createModel(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Model get() {
		return provideDataSource(module);
	}
}
