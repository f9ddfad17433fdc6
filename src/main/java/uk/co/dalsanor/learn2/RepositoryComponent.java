package uk.co.dalsanor.learn2;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import mvp.Model;
import mvp.Presenter;
import selecttype.SelectTypeFragmentInjector;
import selecttype.SelectTypeHostActivity;
import selecttype.SelectTypeHostInjector;

/**
 * Holds one Model and one Presenter per component, so the activity and its fragment share both.
 */
public final class RepositoryComponent implements AppComponent.SectionComponent {
	private Provider<Model> dataSourceProvider;
	private Provider<Presenter> presenterProvider;

	private RepositoryComponent(
			final AppComponent.PresenterModule repositoryModuleParam, final AppComponent.AppDependencies appComponentParam) {

		initialize(repositoryModuleParam, appComponentParam);
	}

	public static RepositoryComponentBuilder builder() {
		return new RepositoryComponentBuilder();
	}

	private void initialize(
			final AppComponent.PresenterModule repositoryModuleParam, final AppComponent.AppDependencies appComponentParam) {
		// Must be assigned before presenterProvider, which captures it. Both are cached by
		// DoubleCheck.
		this.dataSourceProvider =
				DoubleCheck.provider(DataSourceProviderFactory.create(repositoryModuleParam));
		this.presenterProvider =
				DoubleCheck.provider(PresenterFactory.create(repositoryModuleParam, dataSourceProvider));
	}

	/**
	 * Getting the presenter first also creates the cached Model. The Model injected next is that
	 * same instance.
	 */
	private SelectTypeHostActivity injectActivityFields(final SelectTypeHostActivity instance) {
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
	public Presenter getPresenter() {
		return presenterProvider.get();
	}

	@Override
	public void injectActivity(final SelectTypeHostActivity activity) {
		injectActivityFields(activity);
	}

	@Override
	public void injectFragment(final SelectTypeHostActivity.SelectTypeFragment fragment) {
		injectFragmentFields(fragment);
	}

	public static final class RepositoryComponentBuilder {
		private AppComponent.PresenterModule repositoryModule;

		private AppComponent.AppDependencies appComponent;

		private RepositoryComponentBuilder() {
		}

		public RepositoryComponentBuilder appComponent(final AppComponent.AppDependencies builder) {
			this.appComponent = Preconditions.checkNotNull(builder);
			return this;
		}

		/**
		 * This builder has no module setter, so build always falls back to a default
		 * PresenterModule.
		 */
		public AppComponent.SectionComponent build() {
			if (repositoryModule == null) {
				this.repositoryModule = new AppComponent.PresenterModule();
			}
			// Throws IllegalStateException if the app dependencies were not set.
			Preconditions.checkBuilderRequirement(appComponent, AppComponent.AppDependencies.class);
			return new RepositoryComponent(repositoryModule, appComponent);
		}
	}
}
