package uk.co.dalsanor.learn2;

import apprentice.ApprenticeTrackingInfo;
import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Provides the apprentice tracking table from AppModule. It takes a UserDatabaseHelper from the
 * provider each time get() runs.
 */
public final class TableProviderFactory implements q7.a_2 {

    private final AppModule module;
    private final q7.a_2<UserDatabaseHelper> provider;

    @Override
    public IDbTable<ApprenticeTrackingInfo> get() {
        return provideTable(module, provider.get());
    }

    public TableProviderFactory(AppModule module, q7.a_2<UserDatabaseHelper> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static TableProviderFactory create(AppModule module, q7.a_2<UserDatabaseHelper> provider) {
        return new TableProviderFactory(module, provider);
    }

    /**
     * Static form, so the table can be built from a module and helper without a factory instance.
     */
    public static IDbTable<ApprenticeTrackingInfo> provideTable(AppModule module, UserDatabaseHelper info) {
        return n7.b_2.c(module.provideTable(info), "Cannot return null from a non-@Nullable @Provides method");
    }
}
