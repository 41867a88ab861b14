/*
 * Looks up Throwable.addSuppressed(Throwable) once by reflection, caches it in the holder object,
 * and uses it in addSuppressedSafely to attach one throwable as suppressed to another.
 */
package app.exception

import java.lang.reflect.Method

open class ThrowableSuppressor {
    object SuppressedMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            // Looks up the public addSuppressed(Throwable) and getSuppressed methods of Throwable.
            val targetClass = Throwable::class.java
            val methods = targetClass.methods
            val addSuppressed = methods.find { method ->
                val parameterTypes = method.parameterTypes
                // Matching the single Throwable parameter picks the one-argument overload by
                // signature rather than by name alone.
                method.name == "addSuppressed"
                        && parameterTypes.size == 1
                        && parameterTypes[0] == Throwable::class.java
            }
            addSuppressedMethod = addSuppressed
            methods.find { method -> method.name == "getSuppressed" }
        }
    }

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // The ?. call skips invoke when the lookup found nothing, so the call then does nothing.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
