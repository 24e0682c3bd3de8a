/*
 * Lifecycle callbacks a loaded delegate receives; FragmentDelegate either forwards its own
 * lifecycle calls here directly or replays them through queued actions once the delegate arrives.
 */
package app.ralredex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DelegateCallbacks {
   void onActivityCreated(Activity activity, Bundle extras, Bundle state);

   View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state);

   void onDetach();

   void onStart2();

   void onSaveInstanceState(Bundle outState);

   void onPause();

   void onLowMemory();

   void onStart();

   void onDestroy();

   void onStop();

   void onCreate(Bundle state);
}
