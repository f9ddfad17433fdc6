package config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import consent.ConsentStore;
import okhttp3.Interceptor;
import restart.RestartHandler;

/** App-wide options: the in-app tracking flag, network interceptors and the restart handler. */
public final class ConfigOptions {
    private final Context context;
    private final FlagAccessor trackingFlag;
    private final List<Interceptor> interceptors;
    private final RestartHandler failureHandler;
    private final ConsentStore consentStore;

    private ConfigOptions(Builder builder) {
        this.context = builder.context;
        this.trackingFlag = builder.trackingFlag;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.failureHandler = builder.failureHandler;
        this.consentStore = new ConsentStore(context, trackingFlag, failureHandler);
    }

    public FlagAccessor getTrackingFlag() {
        return trackingFlag;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public RestartHandler getFailureHandler() {
        return failureHandler;
    }

    public ConsentStore getConsentStore() {
        return consentStore;
    }

    public static final class Builder {
        private final Context context;
        private final FlagAccessor trackingFlag;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private RestartHandler failureHandler;

        public Builder(Context context, FlagAccessor trackingFlag) {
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
