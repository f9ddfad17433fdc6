package uk.co.dalsanor.learn2

import androidx.annotation.Nullable
import java.util.Locale

/**
 * Some helpers for practice type values.
 */
object PracticeTypeParser {
    /**
     * Finds practice type from a title.
     *
     * @param title The title associated with the practice type enumeration.
     * @return The practice type enumerated value.
     */
    @Nullable
    @JvmStatic
    fun fromTitle(title: String?): PracticeType? {
        // A null title returns null, as does a title matching no type.
        if (title != null) {
            for (op in PracticeType.values()) {
                // Both sides are lowercased with Locale.US so the device locale cannot change the
                // match; the first type in declaration order wins.
                if (title.lowercase(Locale.US) == op.title.lowercase(Locale.US)) return op
            }
        }

        return null
    }
}
