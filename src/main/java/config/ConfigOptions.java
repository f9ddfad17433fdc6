/*
 * Options are built through Builder, which holds the context, the tracking flag, interceptors and
 * an optional failure handler. build() passes the context, flag and handler into a new
 * ConsentStore that getConsentStore returns.
 */
package config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import consent.ConsentStore;
import okhttp3.Interceptor;
import restart.RestartHandler;

/** App-wide options: the in-app tracking consent, built from the tracking flag and the restart handler. */
public final class ConfigOptions {
    private final ConsentStore consentStore;

    private ConfigOptions(Builder builder) {
        this.consentStore = new ConsentStore(builder.context, builder.trackingFlag, builder.failureHandler);
    }

    public ConsentStore getConsentStore() {
        return consentStore;
    }

    public static final class Builder {
        private final Context context;
        private final FlagAccessor trackingFlag;
        private final List<Interceptor> interceptors = new ArrayList<>();
        /**
         * Optional; if it is left null, ConsentStore never requests a restart.
         */
        private RestartHandler failureHandler;

        public Builder(Context context, FlagAccessor trackingFlag) {
            // The application context is preferred so the store does not hold an Activity. The
            // given context is used when getApplicationContext returns null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.trackingFlag = trackingFlag;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setFailureHandler(RestartHandler handler) {
            this.failureHandler = handler;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
