/*
 * Declares one check, isAvailable, that reports whether something is available.
 */
package uk.co.dalsanor.learn2

interface Availability {
    fun isAvailable(): Boolean
}
