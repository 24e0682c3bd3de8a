/*
 * Queued replay of the activity-created callback: it keeps the activity and both bundles from the
 * original call and, when run, passes them to the owner's current delegate.
 */
package app.ralredex;

import android.app.Activity;
import android.os.Bundle;

final class ActivityCreateAction implements PendingAction {
   final FragmentDelegate owner;
   final Activity activity;
   final Bundle extras;
   final Bundle state;

   ActivityCreateAction(FragmentDelegate owner, Activity activity, Bundle extras, Bundle state) {
      this.owner = owner;
      this.activity = activity;
      this.extras = extras;
      this.state = state;
   }

   @Override
   public final int getPriority() {
      return 0;
   }

   @Override
   public final void run(DelegateCallbacks delegate) {
      FragmentDelegate.peekDelegate(this.owner).onActivityCreated(this.activity, this.extras, this.state);
   }
}
