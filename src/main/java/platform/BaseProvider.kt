/*
 * Each thread gets its own Random, made on that thread's first call to threadRandom, so threads
 * never share one.
 */
package platform

import randomsource.RandomSource

/**
 * Platform services; the default random source keeps one java.util.Random per thread.
 */
open class BaseProvider {

    open fun defaultRandom(): RandomSource = object : RandomSource() {
        private val local = ThreadLocal.withInitial { java.util.Random() }
        override fun threadRandom(): java.util.Random = local.get()
    }
}
