/*
 * Holds one leaderboard entry: when it was recorded, the activity text, test type and points. The
 * nullable row id and the optional theory and hazard session ids mean an entry can exist before it
 * is stored or without either session. Equality and hashing cover all seven fields.
 */
package uk.co.dalsanor.learn2

import org.threeten.bp.Instant
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable

class LeaderboardScore(
    val date: Instant,
    val userActivity: String,
    val testTypeId: Int,
    val points: Int,
    val id: Long?,
    val theorySessionId: Long?,
    val hazardSessionId: Long?
) : UniquelyIdentifiable{
    /**
     * The dates are compared with Instant.equals, so entries differing only by a nanosecond are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LeaderboardScore) return false

        if (date != other.date) return false
        if (userActivity != other.userActivity) return false
        if (testTypeId != other.testTypeId) return false
        if (points != other.points) return false
        if (id != other.id) return false
        if (theorySessionId != other.theorySessionId) return false
        if (hazardSessionId != other.hazardSessionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + userActivity.hashCode()
        result = 31 * result + testTypeId
        result = 31 * result + points
        // A null id adds 0 here. An unsaved score with points 10 and the same other fields as a
        // stored one still hashes and compares differently from it.
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (theorySessionId?.hashCode() ?: 0)
        result = 31 * result + (hazardSessionId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LeaderboardScore(date=$date, userActivity=$userActivity, testTypeId=$testTypeId, points=$points, id=$id, theorySessionId=$theorySessionId, hazardSessionId=$hazardSessionId)"
    }
}
