package apprentice

import org.threeten.bp.Instant
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable

/**
 * Only endDate may be null. Start and last activity are always present as Instant values.
 */
data class ApprenticeTrackingInfo(
        val id: Long,
        val startDate: Instant,
        val lastActivity: Instant,
        val endDate: Instant?,
        val subscriptionId: Long,
        val remoteId: Long,
        val type: String?,
        val key: String?,
        val testTypeId: Int
) : UniquelyIdentifiable
