/*
 * Turns any label into a prefixed preference key, and recognises position keys by that same
 * prefix.
 */
package app.position

import java.util.Locale

class PositionKeyGenerator : KeyGenerator {
    override fun isPositionKey(key: String?): Boolean {
        return key?.startsWith(KEY_PREFIX) ?: false
    }

    override fun toPositionKey(key: String?): String {
        val safe = (key ?: "All").lowercase(Locale.US)
        // Example: null gives "all", and "Book 1!" becomes "book 1" here, then "book_1".
        val stripped = safe.replace(Regex("[^a-zA-Z0-9\\s]"), "")
        val replaced = stripped.replace(Regex("\\s"), "_")
        return "$KEY_PREFIX$replaced"
    }

    companion object {
        private const val KEY_PREFIX = "question_book_last_position."
    }
}
