package registration

/**
 * Determines whether to show the reminder to register.
 *
 * By default, [remindMeLaterThreshold] is two days before the time of construction.
 */
abstract class RemindMeLaterBase @Suppress("WeakerAccess") constructor(
        private val remindMeLaterThreshold: aa.d_2 = aa.d_2.C()
                .o(2, ea.b_2.DAYS)
): Validatable
