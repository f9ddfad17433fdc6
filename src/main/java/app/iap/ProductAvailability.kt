/*
 * Read-only flags for whether each of three products is available.
 */
package app.iap

interface ProductAvailability {
    val isProduct2Available: Boolean
    val isProduct1Available: Boolean
    val isProduct3Available: Boolean
}
