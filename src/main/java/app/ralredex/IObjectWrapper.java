/*
 * Binder interface whose stub base class offers asInterface to turn an IBinder into an
 * IObjectWrapper.
 */
package app.ralredex;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
   public abstract class IObjectWrapperStub extends remote.RemoteStubBase implements IObjectWrapper {
      /**
       * A null binder gives null; a same-process binder that already implements the interface is
       * returned directly, and any other binder is wrapped in an ObjectWrapperProxy.
       */
      public static IObjectWrapper asInterface(IBinder binder) {
         IObjectWrapper wrapper;
         if (binder == null) {
            wrapper = null;
         } else {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (local instanceof IObjectWrapper) {
               wrapper = (IObjectWrapper)local;
            } else {
               wrapper = new ObjectWrapperProxy(binder);
            }
         }

         return wrapper;
      }

      public IObjectWrapperStub() {
         super("com.google.android.gms.dynamic.IObjectWrapper");
      }
   }
}
