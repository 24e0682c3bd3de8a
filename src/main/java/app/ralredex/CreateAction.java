/*
 * Queued replay of onCreate with its state bundle; with priority 1, only the pause trim (threshold
 * 1) can drop it from the queue tail.
 */
package app.ralredex;

import android.os.Bundle;

final class CreateAction implements PendingAction {
   final FragmentDelegate owner;
   final Bundle state;

   @Override
   public final int getPriority() {
      return 1;
   }

   @Override
   public final void run(DelegateCallbacks delegate) {
      FragmentDelegate.peekDelegate(this.owner).onCreate(this.state);
   }

   CreateAction(FragmentDelegate owner, Bundle state) {
      this.owner = owner;
      this.state = state;
   }
}
