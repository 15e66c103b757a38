/*
 * Binder interface with one callback, which is handed an ImConnection when one is created. Stub
 * unpacks incoming transaction 1 and calls the local implementation, and Proxy2 packs the same
 * call for a remote binder. Both sides must use the same descriptor and code, because the receiver
 * checks the token before it reads anything.
 */
package com.solralix.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ConnectionCreationListener extends IInterface
{
  public abstract void onConnectionCreated( final ImConnection conn )
      throws RemoteException;

  public abstract static class Stub extends Binder
    implements ConnectionCreationListener
  {
    public Stub()
    {
      attachInterface(this, "com.solralix.xmpp.connection.IConnectionCreationListener");
    }

    /**
     * Returns the local object when the binder lives in this process, a Proxy2 wrapping it
     * otherwise, and null for a null binder.
     */
    public static ConnectionCreationListener asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.solralix.xmpp.connection.IConnectionCreationListener");
      if ((iin != null) && ((iin instanceof ConnectionCreationListener))) {
        return (ConnectionCreationListener)iin;
      }
      return new Proxy2(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code) {
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.solralix.xmpp.connection.IConnectionCreationListener");
        return true;
      case 1:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionCreationListener");

        // The connection travels as a binder and is turned back into an ImConnection, either local
        // or proxied.
        ImConnection connection = ImConnection.Stub.asInterface(data.readStrongBinder());
        onConnectionCreated(connection);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy2 implements ConnectionCreationListener
    {
      private IBinder remote;

      Proxy2( IBinder remote ) {
        this.remote = remote;
      }

      @Override
      public final void onConnectionCreated(ImConnection conn) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IConnectionCreationListener");
          data.writeStrongBinder(conn != null ? conn.asBinder() : null);
          // Flag 1 is IBinder.FLAG_ONEWAY. The call returns without waiting, no reply Parcel is
          // used, and remote exceptions never reach the caller.
          this.remote.transact(1, data, null, 1);
        }
        finally {
          data.recycle();
        }
      }

      @Override
      public final IBinder asBinder() {
        return this.remote;
      }
    }
  }
}
