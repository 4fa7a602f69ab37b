/*
 * Adapts a one-argument Kotlin function to Acceptor and forwards each accepted value to it. It
 * exposes that function through FunctionAdapter, so equality and hashing follow the wrapped
 * function. Every branch on kind does the same thing, so kind never changes the behaviour.
 */
package unnamed

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionWrapper(private val kind: Int, private val function: Function1<*, *>) : Acceptor, FunctionAdapter {
    override fun accept(value: Any?) {
        when (kind) {
            // The cast is unchecked, so a function that expects another argument type fails only
            // when it receives the value.
            0 -> (function as Function1<Any?, Unit>).invoke(value)
            1 -> (function as Function1<Any?, Unit>).invoke(value)
            2 -> (function as Function1<Any?, Unit>).invoke(value)
            else -> (function as Function1<Any?, Unit>).invoke(value)
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> function
            1 -> function
            2 -> function
            else -> function
        }
    }

    override fun equals(other: Any?): Boolean =
        when (kind) {
            0 -> {
                when {
                    // Any Acceptor that is also a FunctionAdapter compares equal when its delegate
                    // equals this function, whatever its kind or class.
                    other is Acceptor && other is FunctionAdapter -> function == other.getFunctionDelegate()
                    else -> false
                }
            }
            1 -> {
                when {
                    other is Acceptor && other is FunctionAdapter -> function == other.getFunctionDelegate()
                    else -> false
                }
            }
            2 -> {
                when {
                    other is Acceptor && other is FunctionAdapter -> function == other.getFunctionDelegate()
                    else -> false
                }
            }
            else -> {
                when {
                    other is Acceptor && other is FunctionAdapter -> function == other.getFunctionDelegate()
                    else -> false
                }
            }
        }

    override fun hashCode(): Int = when (kind) {
        // Uses the function's hash, so wrappers that compare equal also hash alike.
        0 -> function.hashCode()
        1 -> function.hashCode()
        2 -> function.hashCode()
        else -> function.hashCode()
    }
}
