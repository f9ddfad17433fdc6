/*
 * Immutable holder of a test type's mask, label, icon resource and subscription id, all fixed at
 * construction.
 */
package selecttype;

/**
 * One test type offered by the select-type spinner.
 */
public class TestTypeItem {
    /**
     * A plain int mask, returned unchanged by getSubsetMask.
     */
    private final int subsetMask;
    private final String label;
    private final int drawableRes;
    /**
     * A boxed Long, so it may be null, and callers of getSubscriptionId must allow for that.
     */
    private final Long subscriptionId;

    public TestTypeItem(int index, int subsetMask, String label, int drawableRes, Long subscriptionId) {
        this.subsetMask = subsetMask;
        this.label = label;
        this.drawableRes = drawableRes;
        this.subscriptionId = subscriptionId;
    }

    public int getSubsetMask() {
        return subsetMask;
    }

    public String getLabel() {
        return label;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }
}
