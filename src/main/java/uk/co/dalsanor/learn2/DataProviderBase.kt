/*
 * An application base whose type filter is a SessionTimingPolicy built over a TimeConfigProvider.
 */
package uk.co.dalsanor.learn2

abstract class DataProviderBase: LearnApplicationBase() {
    override fun createTypeFilter(): TypeFilter {
        return SessionTimingPolicy(TimeConfigProvider(this, false))
    }
}
