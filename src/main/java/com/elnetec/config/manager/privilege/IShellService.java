/* The app's own shell user service interface (AIDL style, Binder written by hand), bound through Shizuku. */
package com.elnetec.config.manager.privilege;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Single-call Binder interface for exec. Proxy writes the script, stdin and timeout into a parcel,
 * and Stub.onTransact reads them in the same order, runs exec and writes the result back. Proxy
 * then reads the result fields in the order Stub wrote them. Both sides must keep the field order,
 * types and DESCRIPTOR identical.
 */
public interface IShellService extends IInterface {
    String DESCRIPTOR = "com.elnetec.config.manager.privilege.IShellService";
    int TRANSACTION_exec = IBinder.FIRST_CALL_TRANSACTION;

    ShellResult exec(String script, String stdin, int timeoutSeconds) throws RemoteException;

    abstract class Stub extends Binder implements IShellService {
        public Stub() {
            // attachInterface lets queryLocalInterface hand back this object to callers in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IShellService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub is called directly, with no parceling; otherwise calls
            // go through a Proxy.
            return local instanceof IShellService ? (IShellService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than exec, such as the framework's interface queries, are handled by
            // Binder.
            if (code != TRANSACTION_exec) return super.onTransact(code, data, reply, flags);
            // Checks the token the Proxy wrote with writeInterfaceToken; a mismatch throws instead
            // of reading misaligned fields.
            data.enforceInterface(DESCRIPTOR);
            ShellResult result = exec(data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeInt(result.exitCode);
            reply.writeString(result.output);
            reply.writeString(result.error);
            // timedOut travels as an int, 1 or 0, and Proxy turns any non-zero value back into
            // true.
            reply.writeInt(result.timedOut ? 1 : 0);
            return true;
        }

        static final class Proxy implements IShellService {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public ShellResult exec(String script, String stdin, int timeoutSeconds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(script);
                    data.writeString(stdin);
                    data.writeInt(timeoutSeconds);
                    // Flags 0 make the call synchronous: it blocks until the service's reply is
                    // filled.
                    remote.transact(TRANSACTION_exec, data, reply, 0);
                    // Rethrows an exception the remote side reported instead of reading result
                    // fields.
                    reply.readException();
                    // Java evaluates constructor arguments left to right, so exitCode, output,
                    // error and timedOut are read in the order the stub wrote them.
                    return new ShellResult(reply.readInt(), reply.readString(), reply.readString(), reply.readInt() != 0);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
