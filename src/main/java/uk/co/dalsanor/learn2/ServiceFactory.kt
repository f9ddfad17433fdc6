/*
 * Factory for the statistics calculator and the no-op session repository.
 */
package uk.co.dalsanor.learn2

import app.iap.ProductAvailability

class ServiceFactory {
    fun createStatisticsCalculator(): ProductAvailability = StatisticsCalculatorImpl()
    fun createSessionRepository(): PurchaseManager = NoOpAdsProvider()
}
