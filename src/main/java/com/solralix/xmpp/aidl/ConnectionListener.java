/*
 * Binder interface that carries connection events to a listener: error, connected, closed, state
 * change, presence update and presence error, on codes 1 to 6 in that order. Stub.onTransact reads
 * each Parcel in the order the Proxy2 methods write it and calls the matching method. Proxy2 sends
 * every call one-way, so the caller never waits for the listener. Changing a code or a field order
 * on one side only puts reader and writer out of step.
 */
package com.solralix.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.solralix.xmpp.engine.ImErrorInfo;

public abstract interface ConnectionListener extends IInterface
{
  public abstract void onConnected( ImConnection conn )
      throws RemoteException;

  public abstract void onConnectionError(ImConnection conn, int errorCode, ImErrorInfo error )
      throws RemoteException;

  public abstract void onConnectionClosed( ImConnection conn, ImErrorInfo error )
      throws RemoteException;

  public abstract void onStateChanged( ImConnection conn, int state, ImErrorInfo error )
      throws RemoteException;

  public abstract void onUserPresenceUpdated( ImConnection conn )
      throws RemoteException;

  public abstract void onUpdatePresenceError( ImConnection conn, ImErrorInfo error )
      throws RemoteException;

  public abstract static class Stub extends Binder
    implements ConnectionListener
  {
    public Stub()
    {
      attachInterface(this, "com.solralix.xmpp.connection.IConnectionListener");
    }

    public static ConnectionListener asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.solralix.xmpp.connection.IConnectionListener");
      if ((iin != null) && ((iin instanceof ConnectionListener))) {
        return (ConnectionListener)iin;
      }
      return new Proxy2(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.solralix.xmpp.connection.IConnectionListener");
        return true;
      case 1:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionListener");

        // Layout for code 1: token, connection binder, error code, a flag int, and then the
        // ImErrorInfo only when the flag is non-zero.
        ImConnection errorConn = ImConnection.Stub.asInterface(data.readStrongBinder());
        int errorCode = data.readInt();

        ImErrorInfo errorInfo = null;
        // A zero flag means the sender had no error, so errorInfo stays null. createFromParcel
        // must consume exactly what writeToParcel wrote.
        if (data.readInt() != 0) {
          errorInfo = ImErrorInfo.CREATOR.createFromParcel(data);
        }
        onConnectionError(errorConn, errorCode, errorInfo);
        return true;
      case 2:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionListener");

        ImConnection connectedConn = ImConnection.Stub.asInterface(data.readStrongBinder());
        onConnected(connectedConn);
        return true;
      case 3:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionListener");

        ImConnection closedConn = ImConnection.Stub.asInterface(data.readStrongBinder());

        ImErrorInfo closeReason = null;
        if (data.readInt() != 0) {
          closeReason = ImErrorInfo.CREATOR.createFromParcel(data);
        }
        onConnectionClosed(closedConn, closeReason);
        return true;
      case 4:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionListener");

        ImConnection changedConn = ImConnection.Stub.asInterface(data.readStrongBinder());
        // The state is read into its own variable first, so it is taken before the error flag, in
        // the order send writes them.
        int state = data.readInt();
        onStateChanged(changedConn, state, data.readInt() != 0 ? ImErrorInfo.CREATOR.createFromParcel(data) : null);
        return true;
      case 5:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionListener");

        // Code 5 carries only the connection; no flag or error follows it.
        onUserPresenceUpdated(ImConnection.Stub.asInterface(data.readStrongBinder()));
        return true;
      case 6:
        data.enforceInterface("com.solralix.xmpp.connection.IConnectionListener");

        ImConnection presenceConn = ImConnection.Stub.asInterface(data.readStrongBinder());
        onUpdatePresenceError(presenceConn, data.readInt() != 0 ? ImErrorInfo.CREATOR.createFromParcel(data) : null);
        return true;
      }
      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy2 implements ConnectionListener {
      private IBinder remote;

      Proxy2(IBinder remote) { this.remote = remote;
      }

      @Override
      public final void onConnected(ImConnection conn) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IConnectionListener");
          data.writeStrongBinder(conn != null ? conn.asBinder() : null);
          // Code 2 with flag 1 (FLAG_ONEWAY): no reply Parcel is used, and the caller does not
          // wait for the listener.
          this.remote.transact(2, data, null, 1);
        }
        finally {
          data.recycle();
        }
      }

      @Override
      public final void onConnectionError(ImConnection conn, int errorCode, ImErrorInfo error) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IConnectionListener");
          data.writeStrongBinder(conn != null ? conn.asBinder() : null);
          data.writeInt(errorCode);
          // A null error is written as flag 0 with nothing after it. A non-null error is written
          // as flag 1 followed by the ImErrorInfo's own fields.
          if (error != null) {
            data.writeInt(1);
            error.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(1, data, null, 1);
        }
        finally {
          data.recycle();
        }
      }

      @Override
      public final void onConnectionClosed(ImConnection conn, ImErrorInfo reason) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IConnectionListener");
          data.writeStrongBinder(conn != null ? conn.asBinder() : null);
          if (reason != null) {
            data.writeInt(1);
            reason.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          this.remote.transact(3, data, null, 1);
        }
        finally {
          data.recycle();
        }
      }

      @Override
      public final IBinder asBinder() {
        return this.remote;
      }

      @Override
      public final void onStateChanged(ImConnection conn, int state, ImErrorInfo error) throws RemoteException {
        // The state goes before the error flag, which is the order case 4 reads.
        send(4, conn, true, state, error);
      }

      @Override
      public final void onUserPresenceUpdated(ImConnection conn) throws RemoteException {
        // Code 5 writes only the connection, because send skips the flag for it, matching case 5.
        send(5, conn, false, 0, null);
      }

      @Override
      public final void onUpdatePresenceError(ImConnection conn, ImErrorInfo error) throws RemoteException {
        send(6, conn, false, 0, error);
      }

      // One-way call in the layout onTransact reads: connection, the state when withState, then
      // the error behind its presence flag (code 5 carries no error).
      private void send(int code, ImConnection conn, boolean withState, int state, ImErrorInfo error) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IConnectionListener");
          data.writeStrongBinder(conn != null ? conn.asBinder() : null);
          if (withState) {
            data.writeInt(state);
          }
          // Codes 4 and 6 always write a flag, 0 for a null error. Code 5 writes none.
          if (code != 5) {
            if (error != null) {
              data.writeInt(1);
              error.writeToParcel(data, 0);
            } else {
              data.writeInt(0);
            }
          }
          // One-way, like the other proxy calls, so the reply argument is null.
          this.remote.transact(code, data, null, 1);
        }
        finally {
          data.recycle();
        }
      }
    }
  }
}
