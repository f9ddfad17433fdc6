/*
 * Declares how keys are recognised as position keys and mapped into that form.
 */
package app.position

interface KeyGenerator {
    fun isPositionKey(key: String?): Boolean
    fun toPositionKey(key: String?): String
}
