/*
 * Binder-side callback contract with two notifications, init failure and init success. Subclasses
 * of Stub implement both methods, and onTransact routes each incoming transaction code to one of
 * them after checking the caller's interface descriptor.
 */
package com.pelvodex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface InitCallback
  extends IInterface
{
  public abstract void onInitFailure();
  
  public abstract void onInitSuccess();
  
  public static abstract class Stub
    extends Binder
    implements InitCallback
  {
    public Stub()
    {
      // Registers this object under the descriptor, so a same-process queryLocalInterface with
      // that descriptor returns it directly instead of a proxy.
      attachInterface(this, "com.unionpay.mobile.tsm.connect.IInitCallback");
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean bool = true;
      // Code 1 maps to onInitFailure and code 2 to onInitSuccess; any other code falls to Binder's
      // default handling, which returns false for codes it does not know.
      switch (code)
      {
      // INTERFACE_TRANSACTION: report the descriptor
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.unionpay.mobile.tsm.connect.IInitCallback");
        break;
      case 1: 
        data.enforceInterface("com.unionpay.mobile.tsm.connect.IInitCallback");
        onInitFailure();
        reply.writeNoException();
        break;
      case 2: 
        data.enforceInterface("com.unionpay.mobile.tsm.connect.IInitCallback");
        onInitSuccess();
        reply.writeNoException();
        break;
      default: 
        bool = super.onTransact(code, data, reply, flags);
      }
      return bool;
    }
  }
}
