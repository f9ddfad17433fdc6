/*
 * Supplies a ConfigStore by asking the AppModule to build one from a Context taken from the
 * context provider.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Provider<ConfigStore> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigStore get() {
    // Each get() resolves the Context again and goes back to the module, so nothing is cached in
    // this class.
    return provideDatabase(module, contextProvider.get());
  }

  public static DatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }

  public static ConfigStore provideDatabase(AppModule instance, Context context) {
    // checkNotNull turns a null result from the module into a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideUserDatabaseHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
