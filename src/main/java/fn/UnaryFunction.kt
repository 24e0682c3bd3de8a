/*
 * Declares a callable taking one typed argument, invocable with call syntax f(x).
 */
package fn

import kotlin.Function as BaseFunction

interface UnaryFunction<P1, R> : BaseFunction<R> {

    operator fun invoke(input: P1): R
}
