/*
 * Holds the application Context and ConfigOptions as an immutable component. Callers get one only
 * through builder(), whose create method rejects null arguments before calling the private
 * constructor. The consent store is not kept in a field; each call fetches it from the config.
 */
package uk.co.dalsanor.learn2;

import dagger.internal.Preconditions;

import android.content.Context;

import config.ConfigOptions;
import consent.ConsentStore;

public final class AppComponent implements LearnApplicationBase.AppComponent {
    private final Context context;
    
    private final ConfigOptions config;

    public static LearnApplicationBase.AppComponent.Builder builder() {
        return new ComponentBuilder();
    }

	@Override
    public Context getContext() {
        return context;
    }

	@Override
    public ConfigOptions getConfig() {
        return config;
    }

    @Override
    public ConsentStore getConsentStore() {
        return config.getConsentStore();
    }

    private AppComponent(Context context, ConfigOptions config) {
        this.context = context;
        
        this.config = config;
    }

    private static final class ComponentBuilder implements LearnApplicationBase.AppComponent.Builder {
        @Override
        public LearnApplicationBase.AppComponent create(Context context, ConfigOptions config) {
            // checkNotNull throws NullPointerException on null, so a built component never holds a
            // null context or config.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(config);
            return new AppComponent(context, config);
        }
    }
}
