/*
 * Defines a Binder interface with one call that sends an optional Bundle and returns an optional
 * Bundle, plus the Stub and Proxy that carry it across processes. Stub.asInterface hands back a
 * same-process object as is and otherwise wraps the binder in a Proxy. The Proxy writes the
 * interface token and the Bundle into a parcel and sends transaction code 1. The receiving Stub's
 * onTransact checks the token, rebuilds the Bundle, calls getInstallReferrer and writes the answer
 * back. Both sides encode each Bundle as an int flag, 1 for present and 0 for null, followed by
 * the Bundle itself.
 */
package com.bytedance.bdtracker;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements InstallReferrerService {
        /**
         * Interface token written by the Proxy and enforced by onTransact; both ends must use the
         * same string or enforceInterface throws.
         */
        private static final String DESCRIPTOR =
                "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

        public Stub() {
            // Registering this object under the token lets queryLocalInterface find it, so
            // same-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an InstallReferrerService interface, generating a proxy if
         * needed.
         */
        public static InstallReferrerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local result means the binder lives in this process and can be called
            // directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof InstallReferrerService) {
                return (InstallReferrerService) iin;
            }
            // Remote binder: wrap it so each call is marshalled through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Code 1 is the only call this interface defines and must match the code the Proxy
            // sends.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // The presence flag is read first; 0 means the caller passed null, so no Bundle
                // follows it.
                Bundle arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                Bundle result = getInstallReferrer(arg0);
                // Writing the no-exception marker before the result lets the Proxy's readException
                // pass and then read the flag and Bundle in the same order.
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value rather than
                    // an argument.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements InstallReferrerService {

            /**
             * Binder of the other process; every call goes through its transact.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getInstallReferrer(Bundle params) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                Bundle psRet;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call that waits for the reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side before any result is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        psRet = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        psRet = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return psRet;
            }
        }
    }
}
