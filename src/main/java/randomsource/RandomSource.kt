/*
 * Adapts a java.util.Random, fetched on every call from threadRandom(), into a Kotlin Random by
 * forwarding each draw.
 */
package randomsource

import kotlin.random.Random

/**
 * A source of random numbers drawing from the java.util.Random that [threadRandom] gives.
 */
abstract class RandomSource : Random() {

    abstract fun threadRandom(): java.util.Random

    /**
     * Keeps the top bitCount bits of a 32-bit draw; bitCount 32 shifts by zero and returns the
     * draw whole.
     */
    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else threadRandom().nextInt().ushr(32 - bitCount)

    override fun nextInt(): Int = threadRandom().nextInt()

    override fun nextInt(until: Int): Int = threadRandom().nextInt(until)
}
