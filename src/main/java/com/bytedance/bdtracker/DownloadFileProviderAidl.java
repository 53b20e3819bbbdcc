/*
 * Cross-process interface with one call that takes two strings and returns a Uri or null. Stub is
 * the receiving side: an implementation subclasses it, and onTransact unpacks transaction 1 into
 * getFileUri. asInterface gives callers either that local object or a Proxy, which writes the same
 * two strings into a Parcel, sends transaction 1 and reads the answer back. Both sides must agree
 * on the descriptor string, the transaction code and the argument order.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadFileProviderAidl extends IInterface {
    Uri getFileUri(String name, String path) throws RemoteException;

    public abstract class Stub extends Binder implements DownloadFileProviderAidl {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and asInterface skips the proxy.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
        }

        public static DownloadFileProviderAidl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                // A null binder gives null; a local binder with a matching interface is used
                // directly, and any other binder is wrapped in a Proxy.
                return (iInterface != null && iInterface instanceof DownloadFileProviderAidl) ? (DownloadFileProviderAidl) iInterface : new DownloadFileProviderAidl.Stub.Proxy(binder);
            }

        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws if the caller's token does not match, before any
                    // argument is read.
                    data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    String name = data.readString();
                    String path = data.readString();
                    Uri _result = this.getFileUri(name, path);
                    reply.writeNoException();
                    // A leading int marks presence, 1 followed by the Uri or 0 for null; the proxy
                    // reads the same flag before unparcelling.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements DownloadFileProviderAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public Uri getFileUri(String name, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Uri uri;
                try {
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    _data.writeString(name);
                    _data.writeString(path);
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply
                    // header.
                    _reply.readException();
                    Uri _result;
                    if (_reply.readInt() != 0) {
                        _result = Uri.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }

                    uri = _result;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return uri;
            }
        }
    }
}
