/*
 * Holds the CTT registration answers as mutable properties that are set one by one after
 * construction, and bases equality, hashing and the text form on all twelve of them.
 * RegistrationScheduler recognises this type and passes it to createCttWorkData, which flattens
 * the properties into work input.
 */
package registration

/**
 * Represents the details collected from the user for product registration for CTT.
 */
class CttRegistrationData: RegistrationUserData {
    var name: String? = null
    override var email: String? = null
    var isMailing: Boolean = false
    var isMailing3rdParty: Boolean = false
    var type: Int = 0
    var isIapCarBike: Boolean = false
    var isIapAdi: Boolean = false
    var isIapLgvPcv: Boolean = false
    var isIapHazard: Boolean = false
    var testDate: org.threeten.bp.Instant? = null
    var isPaidSubscriptionActive: Boolean = false
    /**
     * This has no default, so it must be assigned before equals, hashCode, toString or
     * createCttWorkData read it, or the read throws UninitializedPropertyAccessException.
     */
    lateinit var payModel: PayModel

    /**
     * Two instances are equal only when all twelve properties match, and the checks stop at the
     * first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CttRegistrationData) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (isMailing != other.isMailing) return false
        if (isMailing3rdParty != other.isMailing3rdParty) return false
        if (type != other.type) return false
        if (isIapCarBike != other.isIapCarBike) return false
        if (isIapAdi != other.isIapAdi) return false
        if (isIapLgvPcv != other.isIapLgvPcv) return false
        if (isIapHazard != other.isIapHazard) return false
        if (testDate != other.testDate) return false
        if (isPaidSubscriptionActive != other.isPaidSubscriptionActive) return false
        if (payModel != other.payModel) return false
        return true
    }

    /**
     * Folds the same twelve properties with the multiplier 31 so that equal objects hash alike. A
     * null or false adds 0 and a true adds 1, so with every flag false, type 0 and the rest null,
     * the result is just payModel's hash.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + email.hashCode()
        result = 31 * result + (if (isMailing) 1 else 0)
        result = 31 * result + (if (isMailing3rdParty) 1 else 0)
        result = 31 * result + type
        result = 31 * result + (if (isIapCarBike) 1 else 0)
        result = 31 * result + (if (isIapAdi) 1 else 0)
        result = 31 * result + (if (isIapLgvPcv) 1 else 0)
        result = 31 * result + (if (isIapHazard) 1 else 0)
        result = 31 * result + (testDate?.hashCode() ?: 0)
        result = 31 * result + (if (isPaidSubscriptionActive) 1 else 0)
        return 31 * result + payModel.hashCode()
    }

    /**
     * Lists every property, including the email address, under the label CttRegistrationUserData.
     */
    override fun toString(): String {
        return "CttRegistrationUserData(name=$name, email=$email, mailing=$isMailing, mailing3rdParty=$isMailing3rdParty," +
                " type=$type, iapCarBike=$isIapCarBike, iapAdi=$isIapAdi, iapLgvPcv=$isIapLgvPcv, iapHazard=$isIapHazard," +
                " testDate=$testDate, paidSubscriptionActive=$isPaidSubscriptionActive, payModel=$payModel)"
    }
}
