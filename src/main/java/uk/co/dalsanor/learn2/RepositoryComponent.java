/*
 * Wires the select-type host activity and its fragment with an AdsManager and an AdsController
 * from the customise-test module. Both providers are wrapped in DoubleCheck, so each object is
 * created on first use and then shared by getPresenter and every inject call for the life of this
 * component. The controller is built from the same cached AdsManager that inject hands out. The
 * builder requires an app component and creates a default module if none is set.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ads.AdsController;
import ads.AdsManager;
import selecttype.SelectTypeFragmentInjector;
import selecttype.SelectTypeHostActivity;
import selecttype.SelectTypeHostInjector;

public final class RepositoryComponent implements PresenterInjector {
	private Provider<AdsManager> dataSourceProvider;
	private Provider<AdsController> presenterProvider;

	private RepositoryComponent(
			final LearnApplicationBase.CustomiseTestModule repositoryModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {

		initialize(repositoryModuleParam, appComponentParam);
	}

	public static RepositoryComponentBuilder builder() {
		return new RepositoryComponentBuilder();
	}

	private void initialize(
			final LearnApplicationBase.CustomiseTestModule repositoryModuleParam, final LearnApplicationBase.AppComponent appComponentParam) {
		// The data source provider must be set before the presenter provider, because the
		// presenter factory captures it.
		this.dataSourceProvider =
				DoubleCheck.provider(DataSourceProviderFactory.create(repositoryModuleParam));
		this.presenterProvider =
				DoubleCheck.provider(PresenterFactory.create(repositoryModuleParam, dataSourceProvider));
	}

	private SelectTypeHostActivity injectActivityFields(final SelectTypeHostActivity instance) {
		// Asking for the presenter first also creates the shared AdsManager it depends on, which
		// the next line then reuses.
		SelectTypeHostInjector.injectPresenter(instance, presenterProvider.get());
		SelectTypeHostInjector.injectModel(instance, dataSourceProvider.get());
		return instance;
	}

	private SelectTypeHostActivity.SelectTypeFragment injectFragmentFields(final SelectTypeHostActivity.SelectTypeFragment instance) {
		SelectTypeFragmentInjector.injectPresenter(instance, presenterProvider.get());
		SelectTypeFragmentInjector.injectModel(instance, dataSourceProvider.get());
		return instance;
	}

	@Override
	public AdsController getPresenter() {
		return presenterProvider.get();
	}

	@Override
	public void inject(final SelectTypeHostActivity activity) {
		injectActivityFields(activity);
	}

	@Override
	public void inject(final SelectTypeHostActivity.SelectTypeFragment fragment) {
		injectFragmentFields(fragment);
	}

	public static final class RepositoryComponentBuilder {
		private LearnApplicationBase.CustomiseTestModule repositoryModule;

		private LearnApplicationBase.AppComponent appComponent;

		private RepositoryComponentBuilder() {
		}

		public RepositoryComponentBuilder setComponent(final LearnApplicationBase.AppComponent builder) {
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		public PresenterInjector build() {
			if (repositoryModule == null) {
				// The builder has no setter for the module, so build creates a default one when
				// none is present.
				this.repositoryModule = new LearnApplicationBase.CustomiseTestModule();
			}
			// A missing app component throws IllegalStateException here.
			Preconditions.checkBuilderRequirement(appComponent, LearnApplicationBase.AppComponent.class);
			return new RepositoryComponent(repositoryModule, appComponent);
		}
	}
}
