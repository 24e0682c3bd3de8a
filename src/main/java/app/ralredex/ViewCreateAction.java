/*
 * Queued view creation that keeps the frame returned by onCreateView2 and, when run, puts the
 * delegate's view into it.
 */
package app.ralredex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class ViewCreateAction implements PendingAction {
   final FragmentDelegate owner;
   final FrameLayout frame;
   final LayoutInflater inflater;
   final ViewGroup container;
   final Bundle state;

   @Override
   public final void run(DelegateCallbacks delegate) {
      // Removes the error view added while the delegate was missing, so only the delegate's view
      // remains.
      this.frame.removeAllViews();
      this.frame.addView(FragmentDelegate.peekDelegate(this.owner).onCreateView(this.inflater, this.container, this.state));
   }

   ViewCreateAction(FragmentDelegate owner, FrameLayout frame, LayoutInflater inflater, ViewGroup container, Bundle state) {
      this.owner = owner;
      this.frame = frame;
      this.inflater = inflater;
      this.container = container;
      this.state = state;
   }

   @Override
   public final int getPriority() {
      return 2;
   }
}
