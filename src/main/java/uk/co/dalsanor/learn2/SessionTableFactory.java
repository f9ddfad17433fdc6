/*
 * Supplies the sessions table by resolving a ConfigStore from its provider and asking the
 * AppModule to build the table over it.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

public final class SessionTableFactory implements Provider<IDbTable<Session>> {
  private final AppModule module;

  private final Provider<ConfigStore> provider;

  public SessionTableFactory(AppModule module, Provider<ConfigStore> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IDbTable<Session> get() {
    // Each get() resolves the store again and asks the module anew, so nothing is cached in this
    // class.
    return provideSessionTable(module, provider.get());
  }

  public static SessionTableFactory create(AppModule module,
      Provider<ConfigStore> provider) {
    return new SessionTableFactory(module, provider);
  }

  public static IDbTable<Session> provideSessionTable(AppModule instance, ConfigStore database) {
    // checkNotNull turns a null table from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideSessionsTable(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
