/*
 * A no-argument callback whose call has no effect.
 */
package app.camera

internal object EmptyAction : () -> Unit {
  override fun invoke() {
  }
}
