package registration

/**
 * Determines whether to show the reminder to register.
 *
 * By default, [remindMeLaterThreshold] is two days before the time of construction.
 */
abstract class RemindMeLaterBase @Suppress("WeakerAccess") constructor(
        private val remindMeLaterThreshold: org.threeten.bp.Instant = org.threeten.bp.Instant.now()
                .minus(2, org.threeten.bp.temporal.ChronoUnit.DAYS)
): Validatable
