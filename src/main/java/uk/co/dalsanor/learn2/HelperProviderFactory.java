package uk.co.dalsanor.learn2;

/**
 * Provides the DatabaseHelper from AppModule. It is built from the UserDatabaseHelper the provider
 * supplies on each get().
 */
public final class HelperProviderFactory implements q7.a_2 {

    private final AppModule module;
    private final q7.a_2<UserDatabaseHelper> provider;

    @Override
    public DatabaseHelper get() {
        return provideHelper(module, provider.get());
    }

    public HelperProviderFactory(AppModule module, q7.a_2<UserDatabaseHelper> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static HelperProviderFactory create(AppModule module, q7.a_2<UserDatabaseHelper> provider) {
        return new HelperProviderFactory(module, provider);
    }

    public static DatabaseHelper provideHelper(AppModule module, UserDatabaseHelper info) {
        return n7.b_2.c(module.provideHelper(info), "Cannot return null from a non-@Nullable @Provides method");
    }
}
