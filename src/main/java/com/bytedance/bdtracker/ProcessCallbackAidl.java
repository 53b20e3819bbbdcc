/*
 * Cross-process progress callback carrying two ints, current and total, with no return value. Stub
 * receives transaction 1, checks the descriptor and calls notifyProgress on the local
 * implementation. Proxy writes the two ints in the same order and waits for the reply, so remote
 * exceptions surface to the caller. asInterface returns the local object in-process or wraps any
 * other binder in a Proxy.
 */
package com.bytedance.bdtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessCallbackAidl extends IInterface {
    void notifyProgress(int current, int total) throws RemoteException;

    public abstract class Stub extends Binder implements ProcessCallbackAidl {
        public Stub() {
            // Attaching under the descriptor lets queryLocalInterface return this instance within
            // the same process.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
        }

        public static ProcessCallbackAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                return (iInterface != null && iInterface instanceof ProcessCallbackAidl) ? (ProcessCallbackAidl) iInterface : new ProcessCallbackAidl.Stub.Proxy(binder);
            }

        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                    // Read in the order the proxy wrote them: current, then total.
                    int current = data.readInt();
                    int total = data.readInt();
                    this.notifyProgress(current, total);
                    // Writes an empty exception header so the proxy's readException finds no
                    // error.
                    reply.writeNoException();
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flag);
            }
        }

        private static class Proxy implements ProcessCallbackAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void notifyProgress(int current, int total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.ProcessAidlCallback");
                    data.writeInt(current);
                    data.writeInt(total);
                    // Flag 0 makes this a blocking call that returns once the remote
                    // notifyProgress has finished.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
