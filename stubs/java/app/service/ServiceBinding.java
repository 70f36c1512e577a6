// Stand-in for Shizuku's user-service record: the connections bound to one service component and the service's binder.
package app.service;

import android.content.ComponentName;
import android.os.IBinder;
import android.content.ServiceConnection;

import java.util.HashSet;

public final class ServiceBinding {
    public final HashSet<ServiceConnection> connections = new HashSet<>();
    public ComponentName componentName;
    public IBinder binder;
}
