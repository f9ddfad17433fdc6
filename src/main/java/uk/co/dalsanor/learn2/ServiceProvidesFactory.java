package uk.co.dalsanor.learn2;

public final class ServiceProvidesFactory implements q7.a_2 {
    /**
     * Returns the calculator built by serviceFactory. The method is declared non-null.
     */
    public static hb.d_2 provideService(ServiceFactory serviceFactory) {
        return n7.b_2.c(serviceFactory.createStatisticsCalculator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
