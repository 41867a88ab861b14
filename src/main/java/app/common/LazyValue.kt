/*
 * Computes a value on first read and caches it, using double-checked locking on either the
 * supplied lock or the instance itself. MissingValue.MISSING_VALUE marks the not-yet-computed
 * state, so null is a result that can be cached like any other.
 */
package app.common

import org.xutils.db.table.MissingValue
import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class LazyValue<T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = MissingValue.MISSING_VALUE
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== MissingValue.MISSING_VALUE)
                return _v1 as T

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== MissingValue.MISSING_VALUE) {
                    _v2 as T
                } else {
                    // If the initializer throws, _value stays unset and the initializer is kept,
                    // so the next read tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer lets anything it captured be garbage-collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized() = _value !== MissingValue.MISSING_VALUE

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    // Serializes as an already initialized value.
    private fun writeReplace(): Any = lazyOf(value)
}
