/*
 * Provider that builds a Validatable by passing a Context from its context provider to the network
 * module's createSessionStore. Each get() calls the module again, so no instance is shared at this
 * level.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import registration.Validatable;

@SuppressWarnings("unused")
public final class ContextRepositoryFactory implements Provider<Validatable> {
	private final LearnApplicationBase.NetworkModule module;
	private final Provider<Context> contextProvider;

	public ContextRepositoryFactory(LearnApplicationBase.NetworkModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static ContextRepositoryFactory create(
			LearnApplicationBase.NetworkModule module, Provider<Context> contextProvider) {
		return new ContextRepositoryFactory(module, contextProvider);
	}

	public static Validatable provideRepository(
			final LearnApplicationBase.NetworkModule instance, final Context context) {
		// A null from createSessionStore throws NullPointerException with this message instead of
		// being returned.
		return Preconditions.checkNotNull(instance.createSessionStore(context), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Validatable get() {
		// The Context is fetched from its provider on every call.
		return provideRepository(module, contextProvider.get());
	}
}
