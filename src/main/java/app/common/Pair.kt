package app.common

import java.io.Serializable

/**
 * Represents a generic pair of two values.
 *
 * Two pairs are equal if both components are equal.
 */
data class Pair<out A, out B>(
    val first: A,
    val second: B
) : Serializable {

    /**
     * Prints both parts in parentheses, e.g. Pair(1, "a") gives "(1, a)".
     */
    override fun toString(): String = "($first, $second)"
}
