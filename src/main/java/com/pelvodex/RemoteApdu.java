/*
 * Defines a four-method remote interface and the Binder plumbing to call it across processes.
 * Stub.asInterface hands back the local object when the binder lives in the same process,
 * otherwise wraps it in Proxy, which marshals each call into a Parcel, sends it with a transaction
 * code and unmarshals the reply.
 */
package com.pelvodex;

import android.os.IBinder;
import android.os.RemoteException;

public interface RemoteApdu extends android.os.IInterface {
	public String transceive(String aid,int apduCmd) throws android.os.RemoteException;
	public void setChannel(int apduCmd) throws android.os.RemoteException;
	public void registerCallback(InitCallback callback) throws android.os.RemoteException;
	public void release() throws android.os.RemoteException;

	public static abstract class Stub extends android.os.Binder implements RemoteApdu {
		public static RemoteApdu asInterface(android.os.IBinder obj) {
			if(obj == null) {
				return null;
			}
			// The same descriptor is written as the interface token in each Proxy call; a local
			// match skips marshalling entirely.
			android.os.IInterface iInterface = obj.queryLocalInterface("com.unionpay.mobile.tsm.connect.IRemoteApdu");
			if(iInterface != null && iInterface instanceof RemoteApdu) {
				return (RemoteApdu)iInterface;
			}
			return new Proxy(obj);
		}
		
		public static class Proxy implements RemoteApdu {
			public android.os.IBinder remote;
			
			public Proxy(android.os.IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String transceive(String aid,int apduCmd) throws RemoteException {
				// Parcels come from a pool and are recycled in finally even when transact or
				// readException throws; readException rethrows an exception reported by the remote
				// side before the result string is read.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken("com.unionpay.mobile.tsm.connect.IRemoteApdu");
					_data.writeString(aid);
					_data.writeInt(apduCmd);
					// Flag 0 makes the call synchronous, blocking until the reply parcel is
					// filled.
					remote.transact(Stub.TRANSACTION_transceive, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			@Override
			public void setChannel(int apduCmd) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.unionpay.mobile.tsm.connect.IRemoteApdu");
					_data.writeInt(apduCmd);
					remote.transact(Stub.TRANSACTION_setChannel, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public void registerCallback(InitCallback callback) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.unionpay.mobile.tsm.connect.IRemoteApdu");
					// A null callback is sent as a null binder rather than causing an error here.
					_data.writeStrongBinder((callback!=null)?callback.asBinder():null);
					remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public void release() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.unionpay.mobile.tsm.connect.IRemoteApdu");
					remote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
		
		/**
		 * The remote side dispatches on these codes, so each method's offset from
		 * FIRST_CALL_TRANSACTION must stay the same on both sides; release uses +2 and
		 * registerCallback +3.
		 */
		static final int TRANSACTION_transceive = FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setChannel = FIRST_CALL_TRANSACTION +1;
		static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION +3;
		static final int TRANSACTION_release = FIRST_CALL_TRANSACTION +2;

	}
}
