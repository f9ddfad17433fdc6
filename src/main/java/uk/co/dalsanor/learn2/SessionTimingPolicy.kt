package uk.co.dalsanor.learn2

class SessionTimingPolicy(private val additionalTimeConfigProvider: Availability) : TypeFilter {
    override fun getMinimumLevel(): Int {
        // The minimum level is larger when additional time is available; maximum and default are
        // fixed.
        return if (additionalTimeConfigProvider.isAvailable()) {
            5100000
        } else {
            2700000
        }
    }

    override fun getMaximumLevel(): Int {
        return 87
    }

    override fun getDefaultLevel(): Int = 40
}
