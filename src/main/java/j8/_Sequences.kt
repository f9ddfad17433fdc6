/*
 * Sequence helpers: map wraps lazily in TransformingSequence, while toList and toMutableList drain
 * the sequence eagerly into an ArrayList via toCollection.
 */
package j8

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(
    destination: C
): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

@Suppress("NOTHING_TO_INLINE")
inline fun <T> Sequence<T>.toList(): List<T> {
    // The inner toList resolves to the Iterable version for lists, not to this Sequence extension,
    // so it does not recurse.
    return this.toMutableList().toList()
}

fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}

fun <T, R> Sequence<T>.map(
    transform: (T) -> R
): Sequence<R> = TransformingSequence(this, transform)
