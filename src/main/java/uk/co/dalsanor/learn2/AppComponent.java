package uk.co.dalsanor.learn2;

import android.content.Context;

import config.AppConfig;
import uk.co.dalsanor.learn2.LearnApplicationBase.AppComponentProvider;
import uk.co.dalsanor.learn2.LearnApplicationBase.AppComponentProvider.Factory;

/**
 * Holds the context and config given to the factory; both are fixed once it is built.
 */
public final class AppComponent implements AppComponentProvider {
    private final Context context;
    
    private final AppConfig getSettings;

    public static Factory builder() {
        return new ComponentBuilder();
    }

	@Override
    public Context getContext() {
        return context;
    }

	@Override
    public AppConfig getConfig() {
        return getSettings;
    }

    private AppComponent(Context context, AppConfig getSettings) {
        this.context = context;
        
        this.getSettings = getSettings;
    }

    /**
     * The only way to get an AppComponent, because the constructor is private.
     */
    private static final class ComponentBuilder implements Factory {
        @Override
        public AppComponentProvider create(Context context, AppConfig getSettings) {
            n7.b_2.b(context);
            n7.b_2.b(getSettings);
            return new AppComponent(context, getSettings);
        }
    }
}
