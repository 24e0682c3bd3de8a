/*
 * Client-side proxy for a remote IObjectWrapper binder, built with the same interface descriptor
 * the stub uses.
 */
package app.ralredex;

import android.os.IBinder;

public final class ObjectWrapperProxy extends remote.RemoteProxyBase implements IObjectWrapper {
   ObjectWrapperProxy(IBinder binder) {
      super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
   }
}
