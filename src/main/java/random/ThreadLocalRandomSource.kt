/*
 * Supplies each calling thread its own ThreadLocalRandom generator as a java.util.Random.
 */
package random

import randomsource.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {

    override fun threadRandom(): Random = ThreadLocalRandom.current()

}
