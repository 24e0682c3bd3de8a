/*
 * Queued action that calls onStart on the owner's delegate; with priority 4 it is dropped by the
 * pause, stop and destroy trims.
 */
package app.ralredex;

final class StartAction implements PendingAction {
   final FragmentDelegate owner;

   StartAction(FragmentDelegate owner) {
      this.owner = owner;
   }

   @Override
   public final int getPriority() {
      return 4;
   }

   @Override
   public final void run(DelegateCallbacks delegate) {
      FragmentDelegate.peekDelegate(this.owner).onStart();
   }
}
