/*
 * A throwable callback that ignores the error passed to it and returns Unit.
 */
package app.camera

internal object NoOpErrorHandlerB : (Throwable) -> Unit {
  override fun invoke(it: Throwable) = Unit
}
