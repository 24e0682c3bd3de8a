/*
 * Declares evaluating an untyped expression against untyped data, returning any result.
 */
package eval

interface SimpleEvaluator {

    fun evaluate(expression: Any?, data: Any?): Any?
}
