/*
 * Hand-written Binder interface for single sign-on queries. The stub registers itself under a
 * descriptor string and turns incoming transaction codes into calls: 1 calls getPackageName3 and 2
 * calls getLoginActivityName. Each reply carries a no-exception header followed by the result
 * string.
 */
package com.obvinor.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {

	public String getPackageName3() throws RemoteException;
	public String getLoginActivityName() throws RemoteException;
	
	public abstract static class RemoteSSOStub extends Binder implements RemoteSSO {

		public RemoteSSOStub() {
			// Registering the descriptor lets queryLocalInterface return this object directly to
			// callers in the same process.
			this.attachInterface(this, "com.obvinor.sso.MoiRemoteSSO");
		}
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the standard descriptor query with the same descriptor string.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.obvinor.sso.MoiRemoteSSO");
				return true;
			case 1:{
				// The caller must have written the matching interface token first. A mismatch
				// makes enforceInterface throw, and no method is called.
				data.enforceInterface("com.obvinor.sso.MoiRemoteSSO");
				String pn = getPackageName3();
				// The exception header must come before the result, because the client reads it
				// first.
				reply.writeNoException();
				reply.writeString(pn);
				return true;
			}
			case 2:{
				data.enforceInterface("com.obvinor.sso.MoiRemoteSSO");
				String an = getLoginActivityName();
				reply.writeNoException();
				reply.writeString(an);
				return true;
			}
			}
			// Any other code falls back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

	}

}
