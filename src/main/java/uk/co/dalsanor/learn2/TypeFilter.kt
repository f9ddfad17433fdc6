/*
 * Level bounds with a default, plus a vehicle type check that rejects every type unless
 * overridden.
 */
package uk.co.dalsanor.learn2

interface TypeFilter {
    val maximumLevel: Int
    val minimumLevel: Int
    val defaultLevel: Int
    fun accepts(type: VehicleType): Boolean = false
}
