/*
 * Binder interface for controlling one IM connection: listeners, the active flag, connect,
 * disconnect, close, state, login, logout, cancel and heartbeat, on codes 1 to 13. Stub.onTransact
 * checks the token, runs the local implementation and writes a no-exception header, plus the state
 * int for code 7, into the reply. Proxy2 writes the token and arguments, sends each call
 * synchronously with flag 0, and rethrows any exception the reply reports. Both sides must agree
 * on every code and on the argument order.
 */
package com.solralix.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ImConnection extends IInterface
{
  public abstract void addListener( final ConnectionListener listener )
      throws RemoteException;

  public abstract void setActive( final boolean active )
      throws RemoteException;

  public abstract void connect()
      throws RemoteException;

  public abstract void close()
      throws RemoteException;
  
  public abstract void removeListener( final ConnectionListener listener )
      throws RemoteException;

  public abstract void disconnect()
      throws RemoteException;

  public abstract int getState()
      throws RemoteException;

  public abstract void registerConnectionListener( final ConnectionListener listener )
      throws RemoteException;

  public abstract void unregisterConnectionListener( final ConnectionListener listener )
      throws RemoteException;

  public abstract void login( final boolean signInImmediately )
      throws RemoteException;

  public abstract void logout()
      throws RemoteException;

  public abstract void cancelLogin()
      throws RemoteException;

  public abstract void sendHeartbeat()
      throws RemoteException;

  public static abstract class Stub extends Binder
    implements ImConnection
  {
    public Stub()
    {
      attachInterface(this, "com.solralix.xmpp.connection.IImConnection");
    }

    /**
     * A same-process binder comes back as the local Stub, so its calls skip parcelling; any other
     * binder is wrapped in Proxy2.
     */
    public static ImConnection asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.solralix.xmpp.connection.IImConnection");
      if ((iin != null) && ((iin instanceof ImConnection))) {
        return (ImConnection)iin;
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
        reply.writeString("com.solralix.xmpp.connection.IImConnection");
        return true;
      case 7:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        // getState runs before anything is written. The reply then holds the no-exception header
        // followed by the int, which Proxy2.getState reads in that order.
        int state = getState();
        reply.writeNoException();
        reply.writeInt(state);
        return true;
      case 6:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        close();
        reply.writeNoException();
        return true;
      case 5:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        disconnect();
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        connect();
        reply.writeNoException();
        return true;
      case 1:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");

        // The listener arrives as a binder and is wrapped back into a ConnectionListener; a null
        // binder gives a null listener.
        ConnectionListener addedListener = ConnectionListener.Stub.asInterface(data.readStrongBinder());
        addListener(addedListener);
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");

        ConnectionListener removedListener = ConnectionListener.Stub.asInterface(data.readStrongBinder());
        removeListener(removedListener);
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");

        // Booleans travel as ints. The proxy writes 1 or 0, and any non-zero value reads as true.
        boolean active = data.readInt() != 0;
        setActive(active);
        reply.writeNoException();
        return true;
      case 8:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        registerConnectionListener(ConnectionListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 9:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        unregisterConnectionListener(ConnectionListener.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 10:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        login(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 11:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        logout();
        reply.writeNoException();
        return true;
      case 12:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        cancelLogin();
        reply.writeNoException();
        return true;
      case 13:
        data.enforceInterface("com.solralix.xmpp.connection.IImConnection");
        sendHeartbeat();
        reply.writeNoException();
        return true;
      // Codes outside 1 to 13 go to Binder's default handling.
      default:
    	  return super.onTransact(code, data, reply, flags);
      }
    }

    private static final class Proxy2 implements ImConnection {
      private IBinder remote;

      Proxy2( IBinder remote ) { this.remote = remote;
      }

      @Override
      public final void addListener(ConnectionListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");

          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Flag 0 makes the call synchronous: transact blocks until the remote side has filled
          // reply.
          this.remote.transact(1, data, reply, 0);
          // readException throws here when the remote side wrote an exception into the reply
          // instead of the no-exception header.
          reply.readException();
        }
        finally {
          // Both Parcels go back to the pool on every path, including when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void removeListener(ConnectionListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");

          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void close() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");
          // close, connect and disconnect send only the token, on codes 6, 4 and 5.
          this.remote.transact(6, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void setActive(boolean active) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");

          data.writeInt(active ? 1 : 0);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void connect() throws RemoteException {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");
            this.remote.transact(4, data, reply, 0);
            reply.readException();
          }
          finally {
            reply.recycle();
            data.recycle();
          }
        }

      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }

      @Override
      public final void disconnect() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final int getState() throws RemoteException {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            // The state is read after readException because the reply starts with the exception
            // header.
            return reply.readInt();
          }
          finally {
            reply.recycle();
            data.recycle();
          }
        }

      @Override
      public final void registerConnectionListener(ConnectionListener listener) throws RemoteException {
        // A null listener is sent as a null binder, which asInterface on the receiving side turns
        // back into null.
        transactBinder(8, listener != null ? listener.asBinder() : null);
      }

      @Override
      public final void unregisterConnectionListener(ConnectionListener listener) throws RemoteException {
        transactBinder(9, listener != null ? listener.asBinder() : null);
      }

      @Override
      public final void login(boolean signInImmediately) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");
          // Uses the same 1 or 0 encoding as setActive; case 10 reads any non-zero value as true.
          data.writeInt(signInImmediately ? 1 : 0);
          this.remote.transact(10, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public final void logout() throws RemoteException {
        // Codes 11 to 13 pass a null binder, and transactBinder writes only the token for them,
        // which is all cases 11 to 13 read.
        transactBinder(11, null);
      }

      @Override
      public final void cancelLogin() throws RemoteException {
        transactBinder(12, null);
      }

      @Override
      public final void sendHeartbeat() throws RemoteException {
        transactBinder(13, null);
      }

      // Sends a synchronous call that carries at most one binder; the codes without arguments
      // pass none and the receiving side reads nothing.
      private void transactBinder(int code, IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solralix.xmpp.connection.IImConnection");
          // onTransact reads a binder after the token only for codes 8 and 9, so only those codes
          // may write one.
          if (code == 8 || code == 9) {
            data.writeStrongBinder(binder);
          }
          this.remote.transact(code, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
