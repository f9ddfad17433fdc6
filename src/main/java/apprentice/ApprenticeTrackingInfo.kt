package apprentice

import org.threeten.bp.Instant as AttemptRecord
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable

/**
 * Only endDate may be null. Start and last activity are always present as AttemptRecord values.
 */
data class ApprenticeTrackingInfo(
        val id: Long,
        val startDate: AttemptRecord,
        val lastActivity: AttemptRecord,
        val endDate: AttemptRecord?,
        val subscriptionId: Long,
        val remoteId: Long,
        val type: String?,
        val key: String?,
        val testTypeId: Int
) : UniquelyIdentifiable
