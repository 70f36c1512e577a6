/* The app's own shell user service interface (AIDL style), bound through Shizuku. */
package com.elnetec.config.manager.privilege;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IShellService extends IInterface {

    abstract class Stub extends Binder implements IShellService {
        public static IShellService asInterface(IBinder binder) {
            throw new UnsupportedOperationException("not written yet");
        }
    }
}
