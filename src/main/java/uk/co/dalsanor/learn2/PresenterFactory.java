/*
 * Provider that builds an AdsController by calling the module's provideCustomiseTestPresenter with
 * an AdsManager taken from the given provider. Whether instances are shared depends on the
 * providers passed in; RepositoryComponent wraps both in DoubleCheck.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import ads.AdsManager;
import ads.AdsController;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class PresenterFactory implements Provider<AdsController> {
	private final LearnApplicationBase.CustomiseTestModule module;
	private final Provider<AdsManager> dataSourceProvider;

	public PresenterFactory(LearnApplicationBase.CustomiseTestModule module, Provider<AdsManager> dataSourceProvider) {
		this.module = module;
		this.dataSourceProvider = dataSourceProvider;
	}

	public static PresenterFactory create(
			LearnApplicationBase.CustomiseTestModule module, Provider<AdsManager> dataSourceProvider) {
		return new PresenterFactory(module, dataSourceProvider);
	}

	public static AdsController providePresenter(
			final LearnApplicationBase.CustomiseTestModule instance, final AdsManager dataSource) {
		// A null presenter from the module throws NullPointerException with this message.
		return Preconditions.checkNotNull(instance.provideCustomiseTestPresenter(dataSource), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public AdsController get() {
		// The data source is fetched from its provider on each get().
		return providePresenter(module, dataSourceProvider.get());
	}
}
