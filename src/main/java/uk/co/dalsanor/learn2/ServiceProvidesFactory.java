/*
 * Provides a ProductAvailability from serviceFactory.createStatisticsCalculator(), throwing
 * NullPointerException with this message if it returns null.
 */
package uk.co.dalsanor.learn2;

import app.iap.ProductAvailability;
import dagger.internal.Preconditions;

public final class ServiceProvidesFactory {
    public static ProductAvailability provideService(ServiceFactory serviceFactory) {
        return Preconditions.checkNotNull(serviceFactory.createStatisticsCalculator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
