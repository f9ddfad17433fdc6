/*
 * Picks the default random source by SDK level, read once through reflection: 24 or above, or
 * unreadable, gives a thread-local source, and anything lower keeps the base provider's choice.
 */
package app.compat

import randomsource.RandomSource
import random.ThreadLocalRandomSource
import platform.BaseProvider

open class VersionedProvider : BaseProvider() {

    // An unknown SDK version is treated as new enough
    private val isSdkAtLeast24: Boolean
        get() = BuildInfo.sdkInt?.let { it >= 24 } ?: true

    override fun defaultRandom(): RandomSource {
        return if (isSdkAtLeast24) {
            ThreadLocalRandomSource()
        } else {
            super.defaultRandom()
        }
    }

    private object BuildInfo {
        /**
         * A reflection failure, a non-Int value and any value below 1 all become null.
         */
        val sdkInt: Int? = runCatching {
            val klass = Class.forName("android.os.Build\$VERSION")
            val field = klass.getField("SDK_INT")
            (field.get(null) as? Int)
        }.getOrNull()?.takeIf { it > 0 }
    }
}
