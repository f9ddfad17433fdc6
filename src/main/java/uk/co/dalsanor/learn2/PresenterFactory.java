package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import mvp.Model;
import mvp.Presenter;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class PresenterFactory implements Provider<Presenter> {
	private final AppComponent.PresenterModule module;
	private final Provider<Model> dataSourceProvider;

	public PresenterFactory(AppComponent.PresenterModule module, Provider<Model> dataSourceProvider) {
		this.module = module;
		this.dataSourceProvider = dataSourceProvider;
	}

	public static PresenterFactory create(
			AppComponent.PresenterModule module, Provider<Model> dataSourceProvider) {
		return new PresenterFactory(module, dataSourceProvider);
	}

	public static Presenter providePresenter(
			final AppComponent.PresenterModule instance, final Model dataSource) {
		return Preconditions.checkNotNull(instance.createPresenter(dataSource), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Presenter get() {
		return providePresenter(module, dataSourceProvider.get());
	}
}
