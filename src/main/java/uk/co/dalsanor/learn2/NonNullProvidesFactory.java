package uk.co.dalsanor.learn2;

public final class NonNullProvidesFactory implements q7.a_2 {
    /**
     * Returns whatever createSessionRepository gives on the module passed in.
     */
    public static PurchaseManager provide(ServiceFactory module) {
        return n7.b_2.c(
                module.createSessionRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
