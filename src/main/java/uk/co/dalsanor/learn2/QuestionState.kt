/*
 * Records a question's flag state and, optionally, an Instant (imported as AttemptRecord).
 * @JvmOverloads gives Java callers a two-argument constructor that passes null for it.
 */
package uk.co.dalsanor.learn2

import org.threeten.bp.Instant as AttemptRecord
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable

data class QuestionState @JvmOverloads constructor(
    val questionId: String,
    val isFlagged: Boolean,
    val explanationSeenFirst: AttemptRecord? = null
) : UniquelyIdentifiable
