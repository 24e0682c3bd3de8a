/*
 * Defers lifecycle calls until a delegate has been supplied by the subclass. Calls that need the
 * delegate go through runOrQueue, where they run at once or are stored as PendingAction objects
 * while any state bundle is merged into savedState and loadDelegate is requested. When the
 * subclass reports a delegate to PendingActionFlusher, queued actions replay in arrival order and
 * the queue is cleared. Pause, stop, resume and destroy forward directly when a delegate exists
 * and otherwise drop queued actions from the tail by priority.
 */
package app.ralredex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import availability.AvailabilityChecker;
import errors.ErrorMessages;

public abstract class FragmentDelegate<T extends DelegateCallbacks> {
   /**
    * Shared listener handed to every loadDelegate call; it installs the delegate and flushes the
    * queue.
    */
   private final DelegateReadyListener lifecycleListener = new PendingActionFlusher(this);
   private DelegateCallbacks delegate;
   private Bundle savedState;
   /**
    * Created on the first queued action and null until then.
    */
   private LinkedList pendingActions;

   /**
    * Fills the frame with a vertical layout holding the message for the current availability
    * status, plus a button carrying the resolution intent when the checker returns one.
    */
   public static void showErrorView(FrameLayout frame) {
      AvailabilityChecker checker = AvailabilityChecker.getInstance();
      Context context = frame.getContext();
      int status = checker.checkAvailability(context);
      String message = ErrorMessages.getErrorMessage(context, status);
      String buttonText = ErrorMessages.getButtonText(context, status);
      LinearLayout content = new LinearLayout(frame.getContext());
      // 1 is vertical orientation, and -2 is wrap_content for width and height.
      content.setOrientation(1);
      content.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
      frame.addView(content);
      TextView messageView = new TextView(frame.getContext());
      messageView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
      messageView.setText(message);
      content.addView(messageView);
      Intent resolution = checker.getResolutionIntent(context, status, null);
      if (resolution != null) {
         Button button = new Button(context);
         button.setId(android.R.id.button1);
         button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
         button.setText(buttonText);
         content.addView(button);
         button.setOnClickListener(new ErrorClickListener(context, resolution));
      }

   }

   /**
    * Drops actions from the end of the queue while their priority is at least minPriority,
    * stopping at the first lower one; e.g. [Create 1, ViewCreate 2, Start 4] trimmed at 2 leaves
    * only Create.
    */
   private final void trimPendingActions(int minPriority) {
      while(true) {
         if (!this.pendingActions.isEmpty()) {
            if (((PendingAction)this.pendingActions.getLast()).getPriority() >= minPriority) {
               this.pendingActions.removeLast();
               continue;
            }
         }

         return;
      }
   }

   // Runs the action at once when the delegate exists, otherwise queues it and asks for the delegate.
   private final void runOrQueue(Bundle state, PendingAction action) {
      if (this.delegate != null) {
         action.run(this.delegate);
      } else {
         if (this.pendingActions == null) {
            this.pendingActions = new LinkedList();
         }

         this.pendingActions.add(action);
         if (state != null) {
            if (this.savedState == null) {
               // The first bundle is cloned so the stored copy is a separate Bundle; later bundles
               // merge into it, with newer values overwriting older ones under the same key.
               this.savedState = (Bundle)state.clone();
            } else {
               this.savedState.putAll(state);
            }
         }

         // Requested again for each queued action; the subclass decides what repeated requests do.
         this.loadDelegate(this.lifecycleListener);
      }

   }

   protected abstract void loadDelegate(DelegateReadyListener<T> listener);

   public T getDelegate() {
      return (T)this.delegate;
   }

   protected void showErrorViewOf(FrameLayout frame) {
      showErrorView(frame);
   }

   /**
    * Returns a new frame at once; without a delegate it shows the error view first, and the queued
    * ViewCreateAction later empties the frame and adds the delegate's view.
    */
   public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle state) {
      FrameLayout frame = new FrameLayout(inflater.getContext());
      this.runOrQueue(state, new ViewCreateAction(this, frame, inflater, container, state));
      if (this.delegate == null) {
         this.showErrorViewOf(frame);
      }

      return frame;
   }

   public void onCreate2(final Bundle state) {
      this.runOrQueue(state, new CreateAction(this, state));
   }

   public void onActivityCreated2(final Activity activity, final Bundle extras, final Bundle state) {
      this.runOrQueue(state, new ActivityCreateAction(this, activity, extras, state));
   }

   /**
    * Without a delegate, trailing actions of priority 1 and up are dropped, stopping at an
    * activity-created action.
    */
   public void onPause2() {
      if (this.delegate != null) {
         this.delegate.onPause();
      } else {
         this.trimPendingActions(1);
      }

   }

   public void onStop2() {
      if (this.delegate != null) {
         this.delegate.onStop();
      } else {
         this.trimPendingActions(2);
      }

   }

   /**
    * Without a delegate only a trailing DestroyAction, priority 5, is dropped.
    */
   public void onResume() {
      if (this.delegate != null) {
         this.delegate.onStart2();
      } else {
         this.trimPendingActions(5);
      }

   }

   /**
    * Without a delegate, the bundles gathered by runOrQueue are written out so the state is kept
    * until the delegate loads.
    */
   public void onSaveInstanceState2(Bundle outState) {
      if (this.delegate != null) {
         this.delegate.onSaveInstanceState(outState);
      } else if (this.savedState != null) {
         outState.putAll(this.savedState);
      }

   }

   /**
    * Without a delegate, trailing Start and Destroy actions, priorities 4 and 5, are dropped.
    */
   public void onDestroy2() {
      if (this.delegate != null) {
         this.delegate.onDestroy();
      } else {
         this.trimPendingActions(4);
      }

   }

   /**
    * Low-memory calls are neither queued nor replayed when no delegate is loaded.
    */
   public void onLowMemory2() {
      if (this.delegate != null) {
         this.delegate.onLowMemory();
      }

   }

   public void onDetach2() {
      this.runOrQueue(null, new DestroyAction(this));
   }

   public void onStart2() {
      this.runOrQueue(null, new StartAction(this));
   }

   /**
    * Package-level accessors let the action classes and PendingActionFlusher read and replace
    * private state.
    */
   static DelegateCallbacks peekDelegate(FragmentDelegate owner) {
      return owner.delegate;
   }

   static LinkedList peekPendingActions(FragmentDelegate owner) {
      return owner.pendingActions;
   }

   static void setDelegate(FragmentDelegate owner, DelegateCallbacks delegate) {
      owner.delegate = delegate;
   }

   /**
    * The state argument is ignored; the saved state is always cleared.
    */
   static void clearSavedState(FragmentDelegate owner, Bundle state) {
      owner.savedState = null;
   }
}
