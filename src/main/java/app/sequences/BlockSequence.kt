package app.sequences

/**
 * A sequence that wraps the given suspension block into an iterator. On every call of `iterator()` it creates a new iterator from the block.
 *
 *  @param block This block is run every time the sequence is iterated.
 */
internal class BlockSequence<T>(private val block: suspend SequenceScope<T>.() -> Unit) : Sequence<T> {
	/**
	 * Each call restarts block from the beginning; it runs only as far as values are requested.
	 */
	override fun iterator(): Iterator<T> = kotlin.sequences.iterator(block)
}
