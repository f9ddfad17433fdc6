package registration

/**
 * The options for which pay model is getting registered. It can either be an in-app purchase (IAP) or a subscription.
 */
enum class PayModel(val label: String) {

    /**
     * The label, not the enum name, is what createCttWorkData stores under "payModel".
     */
    IAP("IAP"),
    SUBSCRIPTION("Subscription")
}
