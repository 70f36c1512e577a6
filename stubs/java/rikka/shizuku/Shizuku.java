// Stand-in for the Shizuku API facade (the Shizuku server app is a host): answers as a
// running Shizuku that has granted this app, and binds the app's own shell user service in-process, handing its binder
// through ServiceBinding / DispatchRunnable 2 to the connections on the main thread.
// The binder is already there, so a sticky listener hears of it at once and a plain one never does.
package rikka.shizuku;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.color.DispatchRunnable;
import app.service.ServiceBinding;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Shizuku {
    public interface OnBinderReceivedListener {
        void onBinderReceived();
    }

    public interface OnRequestPermissionResultListener {
        void onRequestPermissionResult(int requestCode, int grantResult);
    }

    private static final HashMap<ComponentName, ServiceBinding> SERVICES = new HashMap<>();
    private static final CopyOnWriteArrayList<OnRequestPermissionResultListener> PERMISSION_LISTENERS = new CopyOnWriteArrayList<>();

    public static void addBinderReceivedListener(OnBinderReceivedListener listener) {
    }

    public static void addBinderReceivedListenerSticky(OnBinderReceivedListener listener) {
        listener.onBinderReceived();
    }

    public static boolean pingBinder() {
        return true;
    }

    public static int checkSelfPermission() {
        return PackageManager.PERMISSION_GRANTED;
    }

    public static void addRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        PERMISSION_LISTENERS.add(listener);
    }

    public static void removeRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        PERMISSION_LISTENERS.remove(listener);
    }

    public static void requestPermission(int requestCode) {
        for (OnRequestPermissionResultListener listener : PERMISSION_LISTENERS) {
            listener.onRequestPermissionResult(requestCode, PackageManager.PERMISSION_GRANTED);
        }
    }

    /** Starts the service class once (as Shizuku starts it in its own process) and delivers its binder as a remote one. */
    public static synchronized void bindUserService(ComponentName component, ServiceConnection connection) {
        ServiceBinding binding = SERVICES.get(component);
        if (binding == null) {
            IBinder service;
            try {
                service = (IBinder) Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("user service not found: " + component, e);
            }
            binding = new ServiceBinding();
            binding.componentName = component;
            binding.binder = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                    return service.transact(code, data, reply, flags);
                }
            };
            SERVICES.put(component, binding);
        }
        binding.connections.add(connection);
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(binding, 2, binding.binder));
    }

    public static synchronized void unbindUserService(ComponentName component, ServiceConnection connection) {
        ServiceBinding binding = SERVICES.get(component);
        if (binding != null) binding.connections.remove(connection);
    }
}
