/*
 * Stores integer positions per label in shared preferences, mapping each label through the key
 * generator, so a label never saved reads as 0.
 */
package app.position

import android.content.SharedPreferences

open class PositionStore @JvmOverloads constructor(
    private val prefs: SharedPreferences,
    private val keyGenerator: KeyGenerator = PositionKeyGenerator()
) {
    fun getPosition(key: String?): Int {
        val k = keyGenerator.toPositionKey(key)
        return prefs.getInt(k, 0)
    }

    fun setPosition(key: String?, value: Int) {
        val k = keyGenerator.toPositionKey(key)
        prefs.edit().putInt(k, value).apply()
    }

    fun clearPositions() {
        val editor = prefs.edit()
        // Only keys the generator recognises are removed, so other preferences stay, and all
        // removals go out in one asynchronous write.
        prefs.all.keys
            .filter(keyGenerator::isPositionKey)
            .forEach(editor::remove)
        editor.apply()
    }
}
