/*
 * A hand-written Binder contract with two calls. Stub is the service side: onTransact checks the
 * interface token, calls the abstract method and writes the result. Proxy2 is the client side and
 * packs the same calls into parcels with codes 1 and 2. asInterface returns the local object when
 * caller and service share a process, and a Proxy2 otherwise. Both sides must therefore agree on
 * the descriptor and the codes.
 */
package com.solralix.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the IM service: hands out the live connections and tells a listener about
 * each new one.
 */
public abstract interface RemoteImService extends IInterface
{
  public abstract void addConnectionCreationListener( final ConnectionCreationListener listener )
      throws RemoteException;

  /** The binders of the service's connections (ImConnection). */
  public abstract List getActiveConnections()
      throws RemoteException;

  public static abstract class Stub extends Binder
    implements RemoteImService
  {
    /**
     * Sent as the interface token and checked by enforceInterface. Both ends must use the same
     * string.
     */
    private static final String DESCRIPTOR = "com.solralix.xmpp.service.IRemoteImService";

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static RemoteImService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      // In the same process the object itself is returned, and calls skip parceling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && ((iin instanceof RemoteImService))) {
        return (RemoteImService)iin;
      }
      // A new proxy is made on every call for a remote binder.
      return new Proxy2(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
      // Answers the standard query for the interface name with the descriptor.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      // Code 1 carries one binder, which is wrapped as the listener before the abstract method is
      // called.
      case 1:
        data.enforceInterface(DESCRIPTOR);
        addConnectionCreationListener(ConnectionCreationListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // Code 2 writes the list with writeList, so each entry must be a value a Parcel can write,
      // such as a binder.
      case 2:
        data.enforceInterface(DESCRIPTOR);
        List connections = getActiveConnections();
        reply.writeNoException();
        reply.writeList(connections);
        return true;
      default:
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static final class Proxy2 implements RemoteImService {
      private IBinder remote;

      Proxy2( IBinder remote ) { this.remote = remote;
      }

      @Override
      public final void addConnectionCreationListener(ConnectionCreationListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is sent as a null binder.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.remote.transact(1, data, reply, 0);
          // readException rethrows an exception the service wrote into the reply.
          reply.readException();
        }
        finally {
          // Both parcels go back to the pool whether or not the call threw.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final List getActiveConnections() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          // Entries are read back with this class's class loader, in the order the service wrote
          // them.
          return reply.readArrayList(getClass().getClassLoader());
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final IBinder asBinder() {
        // The proxy's binder is the remote one, so asInterface on it yields another proxy to the
        // same service.
        return this.remote;
      }
    }
  }
}
