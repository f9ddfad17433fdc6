/*
 * Level bounds in which the minimum switches between two constants, depending on whether extra
 * time is available.
 */
package uk.co.dalsanor.learn2

class SessionTimingPolicy(private val additionalTimeConfigProvider: Availability) : TypeFilter {
    override val minimumLevel: Int get() {
        // The larger minimum applies when the provider reports availability, and the smaller one
        // applies otherwise. The maximum and default stay fixed.
        return if (additionalTimeConfigProvider.isAvailable()) {
            5100000
        } else {
            2700000
        }
    }

    override val maximumLevel: Int get() {
        return 87
    }

    override val defaultLevel: Int get() = 40
}
