/*
 * Defines a Binder IPC contract with two string queries: a package name and an activity name.
 * PluginRemoteStub is the service-side base class, and its onTransact sends transaction code 1 to
 * getPackageName2 and code 2 to getActivityName, writing each result into the reply. asInterface
 * gives a caller either the stub object itself, when it lives in the same process, or a
 * PluginRemoteProxy that marshals each call. Stub and proxy must agree on the descriptor string
 * and on codes 1 and 2.
 */
package com.obvinor.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginRemote extends IInterface {
	
	String getPackageName2() throws RemoteException ;
	
    String getActivityName() throws RemoteException ;

    static abstract class PluginRemoteStub extends Binder implements IPluginRemote {
    	
        public PluginRemoteStub () {
            // Registering under the descriptor lets queryLocalInterface in asInterface hand back
            // this object directly, with no parceling.
            attachInterface(this, "com.obvinor.plugin.MoiPluginRemote");
        }
        
        public static IPluginRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This is non-null only for a local object attached with the same descriptor; a remote
            // binder yields null and gets wrapped in a proxy.
            IInterface iin = binder.queryLocalInterface("com.obvinor.plugin.MoiPluginRemote");
            if (iin != null && iin instanceof IPluginRemote) {
                return (IPluginRemote) iin;
            }
            return new PluginRemoteProxy(binder);
        }

        public IBinder asBinder()  {
            return this;
        }
        
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        	boolean result = false;
        	switch (code) {
	            // This answers descriptor queries by writing the descriptor back.
	            case INTERFACE_TRANSACTION: {
	                reply.writeString("com.obvinor.plugin.MoiPluginRemote");
	                result = true;
	                break;
	            }
            	case 1: {
                    // This checks the token the proxy wrote with writeInterfaceToken; a mismatch
                    // throws, so a caller using another descriptor never reaches the getter.
                    data.enforceInterface("com.obvinor.plugin.MoiPluginRemote");
                    String packageName = getPackageName2();
                    // The no-exception marker must come before the payload, because the proxy
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(packageName);
            		result = true;
            		break;
            	}
                case 2: {
                    data.enforceInterface("com.obvinor.plugin.MoiPluginRemote");
                    String activityName = getActivityName();
                    reply.writeNoException();
                    reply.writeString(activityName);
            		result = true;
            		break;
                }
                default:
                    // Codes other than 1 and 2 fall through to Binder's own handling.
                    result = super.onTransact(code, data, reply, flags);
        	}
        	return result;
        }
        
        private static final class PluginRemoteProxy implements IPluginRemote {
            
        	private IBinder binder;
            
        	PluginRemoteProxy (IBinder binder) {
                this.binder = binder;
            }
            
            public final IBinder asBinder()  {
                return binder;
            }
            
            public final String getPackageName2() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.obvinor.plugin.MoiPluginRemote");
                    // Flags 0 makes this a synchronous call: the thread blocks until the stub's
                    // reply arrives.
                    binder.transact(1, _data, _reply, 0);
                    // This rethrows an exception the stub wrote into the reply; on success it just
                    // consumes the marker.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            public final String getActivityName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.obvinor.plugin.MoiPluginRemote");
                    binder.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
