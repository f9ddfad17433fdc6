package uk.co.dalsanor.learn2;

import android.content.Context;

/**
 * Provides the TheoryContentSource from AppModule. Each get() asks all three providers again, in
 * this order: context, UserDatabaseHelper, DatabaseHelper.
 */
public final class DatabaseProviderFactory2 implements q7.a_2 {

    private final AppModule module;
    private final q7.a_2<Context> contextProvider;
    /**
     * Supplies the UserDatabaseHelper that provideDatabase receives as its validator argument.
     */
    private final q7.a_2<UserDatabaseHelper> validatorProvider;
    private final q7.a_2<DatabaseHelper> helperProvider;

    @Override
    public TheoryContentSource get() {
        return provideDatabase(module, contextProvider.get(), validatorProvider.get(), helperProvider.get());
    }

    public DatabaseProviderFactory2(AppModule module, q7.a_2<Context> contextProvider, q7.a_2<UserDatabaseHelper> validatorProvider, q7.a_2<DatabaseHelper> helperProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.validatorProvider = validatorProvider;
        this.helperProvider = helperProvider;
    }

    public static DatabaseProviderFactory2 create(AppModule module, q7.a_2<Context> contextProvider,
                                                  q7.a_2<UserDatabaseHelper> validatorProvider,
                                                  q7.a_2<DatabaseHelper> helperProvider) {
        return new DatabaseProviderFactory2(module, contextProvider, validatorProvider, helperProvider);
    }

    public static TheoryContentSource provideDatabase(AppModule module, Context context,
                                                      UserDatabaseHelper validator, DatabaseHelper helper) {
        return n7.b_2.c(module.provideDatabase(context, validator, helper), "Cannot return null from a non-@Nullable @Provides method");
    }
}
