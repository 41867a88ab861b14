package app.sequences

/**
 * A sequence that returns values through calling a function until it returns null.
 * [initial] supplies the first value; if it returns null, the sequence is empty.
 * [nextFunction] computes each following value from the previous one; when it returns null, the sequence ends.
 */
internal class GeneratorSequence<T : Any>(private val initial: () -> T?, private val nextFunction: (T) -> T?) : Sequence<T> {
	override fun iterator(): Iterator<T> = object : Iterator<T> {
		private var nextValue: T? = null

		/**
		 * Signals the state of this iterator.
		 */
		private var state = -2    // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

		private fun computeNext() {
			// initial() runs only for the first value; the !! holds since state -1 only follows a
			// non-null value.
			val nextItem =
				if (state == -2)
					initial()
				else
					nextFunction(nextValue!!)

			nextValue = nextItem
			state = if (nextItem == null) {
				0 // Stopped
			} else {
				1 // Continue
			}
		}

		override fun hasNext(): Boolean {
			if (state < 0)
				computeNext()
			return state == 1
		}

		override fun next(): T {
			if (state < 0) {
				computeNext()
			}

			if (state == 0)
				throw NoSuchElementException()

			val result = nextValue as T
			// Marks the next value unknown, so nextFunction runs on the following hasNext() or
			// next(), not now.
			state = -1
			return result
		}
	}
}
