/*
 * Three fixed flags, each set once to false and never changed, so every check reports the product
 * as unavailable.
 */
package uk.co.dalsanor.learn2

import app.iap.ProductAvailability

/**
 * Product availability without a billing service: no product can be offered, so none is available.
 */
class StatisticsCalculatorImpl : ProductAvailability {
    override val isProduct1Available: Boolean = false
    override val isProduct2Available: Boolean = false
    override val isProduct3Available: Boolean = false
}
