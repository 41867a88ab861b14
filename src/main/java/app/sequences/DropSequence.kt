package app.sequences

/**
 * A sequence that returns the values from the underlying [sequence],
 * skipping the first [count] values.
 */
internal class DropSequence<T>
/**
 * Creates a sequence which returns all values from this sequence except the first [count] values.
 *
 * @throws IllegalArgumentException if [count] is negative.
 */
constructor(
    private val sequence: Sequence<T>,
    private val count: Int
)
    : Sequence<T>, DropingSequence<T> {

	init {
		require(count >= 0) { "count must be non-negative, but was $count." }
	}

	override fun iterator(): Iterator<T> {
		val iterator = sequence.iterator()
		return object : Iterator<T> {
			var left = count

			// Skipping is lazy, done on the first hasNext() or next(); a source shorter than count
			// just ends empty.
			private fun drop() {
				while (left > 0 && iterator.hasNext()) {
					iterator.next()
					left--
				}
			}

			override fun hasNext(): Boolean {
				drop()
				return iterator.hasNext()
			}

			override fun next(): T {
				drop()
				return iterator.next()
			}
		}
	}

	/**
	 * Returns a sequence which contains all values of this sequence except first  [n] values.
	 */
	override fun drop(n: Int): DropSequence<T> {
		// An overflowing sum wraps negative, e.g. Int.MAX_VALUE + 1; then this sequence is wrapped
		// again instead of merged.
		val count = count + n
		return if (count < 0)
			DropSequence(this, n)
		else
			DropSequence(sequence, count)
	}

}
