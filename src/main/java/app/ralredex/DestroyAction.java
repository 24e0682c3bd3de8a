/*
 * Queued action that calls onDetach on the owner's delegate; its priority 5 is the highest, so
 * every trim threshold drops it from the tail.
 */
package app.ralredex;

final class DestroyAction implements PendingAction {
   final FragmentDelegate owner;

   DestroyAction(FragmentDelegate owner) {
      this.owner = owner;
   }

   @Override
   public final int getPriority() {
      return 5;
   }

   @Override
   public final void run(DelegateCallbacks delegate) {
      FragmentDelegate.peekDelegate(this.owner).onDetach();
   }
}
