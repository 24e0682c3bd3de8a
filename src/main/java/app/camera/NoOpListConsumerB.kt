/*
 * A callback for string lists that ignores the list and returns Unit.
 */
package app.camera

internal object NoOpListConsumerB : (List<String>) -> Unit {
  override fun invoke(it: List<String>) = Unit
}
