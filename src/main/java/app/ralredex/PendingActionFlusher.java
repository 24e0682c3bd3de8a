/*
 * Listener that stores the loaded delegate on its owner and runs every queued action against it in
 * arrival order. Only after that replay does it empty the queue and clear the saved state, so the
 * merged bundles remain until all actions have run.
 */
package app.ralredex;

import android.os.Bundle;

import java.util.Iterator;

final class PendingActionFlusher implements DelegateReadyListener {
   final FragmentDelegate owner;

   @Override
   public final void onDelegateReady(DelegateCallbacks delegate) {
      FragmentDelegate.setDelegate(this.owner, delegate);
      Iterator actions = FragmentDelegate.peekPendingActions(this.owner).iterator();

      while(actions.hasNext()) {
         ((PendingAction)actions.next()).run(FragmentDelegate.peekDelegate(this.owner));
      }

      FragmentDelegate.peekPendingActions(this.owner).clear();
      FragmentDelegate.clearSavedState(this.owner, (Bundle)null);
   }

   PendingActionFlusher(FragmentDelegate owner) {
      this.owner = owner;
   }
}
