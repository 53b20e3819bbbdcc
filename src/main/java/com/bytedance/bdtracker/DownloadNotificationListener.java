/*
 * Defines a Binder interface for download notification events, with a Stub base for the receiving
 * side and a private Proxy for the calling side. asInterface hands back the local object when the
 * binder lives in the same process, and a Proxy otherwise. The Proxy writes each call into a
 * Parcel under transaction codes 1, 2 and 3. Stub.onTransact reads them back in the same order and
 * dispatches to the abstract methods. Those codes and the field order of each Parcel are the
 * contract between the two sides, so both must change together.
 */
package com.bytedance.bdtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadNotificationListener extends IInterface {

    String getName() throws RemoteException;

    boolean isEnabled(boolean z) throws RemoteException;

    abstract class Stub extends Binder implements DownloadNotificationListener {

        /**
         * Holds the remote binder and turns each interface call into a synchronous transact with a
         * request Parcel and a reply Parcel. Both Parcels are returned to the pool in finally,
         * even when the call throws.
         */
        private static class Proxy implements DownloadNotificationListener {

            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void onDownloadEvent(int eventType, DownloadInfo downloadInfo, String eventName, String eventContext) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The interface token written here is checked by enforceInterface on the
                    // receiving side. A mismatch there makes the remote call fail.
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    _data.writeInt(eventType);
                    // A presence flag of 1 or 0 precedes the optional DownloadInfo. This lets the
                    // receiver tell null apart from a serialized object before it calls the
                    // CREATOR.
                    if (downloadInfo != null) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(eventName);
                    _data.writeString(eventContext);
                    // Flags of 0 make this a two-way call that blocks until the Stub has written
                    // its reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded with writeException. A
                    // normal reply only carries the marker from writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isEnabled(boolean z) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean enabled = true;
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    _data.writeInt(z ? 1 : 0);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The remote side encodes the boolean as an int. Only 0 maps to false, so any
                    // nonzero value counts as enabled.
                    if (_reply.readInt() == 0) {
                        enabled = false;
                    }
                    return enabled;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static DownloadNotificationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
            // A same-process binder returns the registered local implementation, so calls skip
            // marshalling. A foreign binder, or one whose local object is not this interface, gets
            // wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DownloadNotificationListener)) ? new Proxy(binder) : (DownloadNotificationListener) queryLocalInterface;
        }

        /**
         * Registers this object under the descriptor so that queryLocalInterface can find it for
         * in-process callers.
         */
        public Stub() {
            attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This is the value of IBinder.INTERFACE_TRANSACTION. The reply carries the
                // descriptor so callers can ask which interface the binder implements.
                case 1598968902:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    return true;
                case 1:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    // Arguments are read in the exact order the Proxy wrote them: event type, then
                    // the presence flag and optional DownloadInfo, then event name, then context.
                    onDownloadEvent(data.readInt(), data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null, data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    boolean isEnabled = isEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(isEnabled ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventAidlListener");
                    String name = getName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                default:
                    // Unknown codes fall through to Binder, which handles the standard system
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Called on the Stub's implementation with arguments the Proxy marshalled. In the remote case,
     * the result of the call and any exception travel back through the reply Parcel.
     */
    void onDownloadEvent(int eventType, DownloadInfo downloadInfo, String eventName, String eventContext) throws RemoteException;
}
