/*
 * Declares evaluating an expression against data, with a SimpleEvaluator also supplied.
 */
package eval

import eval.SimpleEvaluator as Evaluator

interface ContextualEvaluator {

    fun evaluate(expression: Any?, data: Any?, evaluator: Evaluator): Any?
}
