/*
 * Declares a callable taking four typed arguments, invocable as f(a, b, c, d).
 */
package fn

import kotlin.Function as BaseFunction

interface QuaternaryFunction<P1, P2, P3, P4, R> : BaseFunction<R> {

    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
