/*
 * Provider that asks the category adapter module to build a RecyclerView adapter over a
 * TheoryContentSource fixed at construction; each get() builds a new adapter.
 */
package uk.co.dalsanor.learn2;

import androidx.recyclerview.widget.RecyclerView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class RecyclerAdapterFactory implements Provider<RecyclerView.Adapter<?>> {
	private final LearnApplicationBase.CategoryAdapterProvider module;
	/**
	 * This field holds the source itself, not a provider, so every adapter uses the same instance.
	 */
	private final TheoryContentSource dataSourceProvider;

	public RecyclerAdapterFactory(
			LearnApplicationBase.CategoryAdapterProvider module, TheoryContentSource dataSourceProvider) {
		this.module = module;
		this.dataSourceProvider = dataSourceProvider;
	}

	public static RecyclerView.Adapter<?> provideAdapter(
			final LearnApplicationBase.CategoryAdapterProvider instance, final TheoryContentSource dataSource) {
		// A null adapter from the module throws NullPointerException with this message instead of
		// being returned.
		return Preconditions.checkNotNull(instance.createCategoryAdapter(dataSource), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public RecyclerView.Adapter<?> get() {
		return provideAdapter(module, dataSourceProvider);
	}
}
