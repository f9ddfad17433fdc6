/*
 * Immutable L2 registration answers that RegistrationScheduler hands to createL2WorkRequest. Here
 * email is non-null, which narrows the nullable email of RegistrationUserData.
 */
package registration

/**
 * Represents the details collected from the user for product registration for L2.
 */
class L2RegistrationData(
        val name: String?,
        override val email: String,
        val gender: Int,
        val age: Int?,
        val isMailing: Boolean,
        val isMailing3rdParty: Boolean,
        val type: Int
): RegistrationUserData {

    /**
     * Equal only when all seven constructor values match, with a null name or age matching only
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is L2RegistrationData) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (gender != other.gender) return false
        if (age != other.age) return false
        if (isMailing != other.isMailing) return false
        if (isMailing3rdParty != other.isMailing3rdParty) return false
        if (type != other.type) return false
        return true
    }

    /**
     * Combines the same seven values with the multiplier 31. gender and type add their raw Int
     * values, a null name or age adds 0, and each true flag adds 1.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + email.hashCode()
        result = 31 * result + gender
        result = 31 * result + (age?.hashCode() ?: 0)
        result = 31 * result + (if (isMailing) 1 else 0)
        result = 31 * result + (if (isMailing3rdParty) 1 else 0)
        return 31 * result + type
    }

    /**
     * Includes the email address in plain text, under the label L2RegistrationUserData.
     */
    override fun toString(): String {
        return ("L2RegistrationUserData(name=$name, email=$email, gender=$gender, age=$age, mailing=$isMailing, " +
                "mailing3rdParty=$isMailing3rdParty, type=$type)")
    }
}
