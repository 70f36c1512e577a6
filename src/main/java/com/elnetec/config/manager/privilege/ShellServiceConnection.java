/*
 * Handles binding callbacks for a shell service on behalf of a PrivilegeChecker by writing its
 * connection fields directly. Each callback bumps the shared generation counter and clears the
 * bind-in-progress flag. On connect, the service is either rejected with state 6 or stored with
 * state 4 while verification runs on the manager's executor. On disconnect the service is dropped
 * and, unless a connect is still running, the state becomes 5 or 6. Failure paths release waiters
 * on connectLatch, and notifyListeners pushes the result.
 */
package com.elnetec.config.manager.privilege;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.startup.DispatchTask;

import java.util.concurrent.CountDownLatch;

/**
 * Binding callback for the Shizuku shell service; updates the owning
 * {@link PrivilegeChecker} state on connect and disconnect.
 */
public final class ShellServiceConnection implements ServiceConnection {
    public final PrivilegeChecker manager;

    public ShellServiceConnection(PrivilegeChecker manager) {
        this.manager = manager;
    }

            @Override
            public final void onServiceConnected(ComponentName name, IBinder binder) {
                // The new generation goes to both the verification task and onConnectionFailed,
                // which ties their outcome to this particular bind.
                int generation = manager.bindGeneration.incrementAndGet();
                manager.bindInProgress.set(false);
                final IShellService service = IShellService.Stub.asInterface(binder);
                // A null interface and a binder that fails pingBinder are both treated as an
                // invalid connection.
                if (service == null || !binder.pingBinder()) {
                    manager.shellService = null;
                    manager.shellVerified = false;
                    manager.state = 6;
                    manager.statusMessage = "Shizuku Shell 服务连接无效";
                    CountDownLatch latch = manager.connectLatch;
                    // The latch is null when nobody is waiting. Counting it down releases any
                    // thread blocked on the connect.
                    if (latch != null) latch.countDown();
                    manager.onConnectionFailed(manager.statusMessage, generation);
                } else {
                    manager.shellService = service;
                    // shellVerified stays false until the background check finishes, and any
                    // earlier compat fallback is cleared.
                    manager.shellVerified = false;
                    manager.compatMode = false;
                    manager.state = 4;
                    manager.statusMessage = "正在验证 Shizuku Shell 服务";
                    try {
                        manager.executor.execute(new DispatchTask(manager, service, generation, 2));
                    } catch (RuntimeException e) {
                        manager.shellService = null;
                        manager.shellVerified = false;
                        manager.onConnectionFailed("无法验证 Shizuku Shell 服务", generation);
                    }
                }
                manager.connecting = false;
                manager.notifyListeners();
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                // After this bump, any verification started for the earlier connection carries an
                // outdated generation.
                manager.bindGeneration.incrementAndGet();
                manager.bindInProgress.set(false);
                manager.shellService = null;
                manager.shellVerified = false;
                // While a connect is in progress, only the service reference is cleared and the
                // state and message are left to the connect path.
                if (manager.connecting) return;
                // The compat state is used only when the fallback flag is set and Shizuku still
                // reports itself available.
                if (manager.compatMode && PrivilegeChecker.isShizukuAvailable()) {
                    manager.state = 5;
                    manager.statusMessage = "Shizuku 已连接（兼容模式）";
                    manager.notifyListeners();
                } else {
                    manager.state = 6;
                    manager.statusMessage = "Shizuku Shell 服务已断开。请点击重新连接后再执行文件操作。";
                    CountDownLatch latch = manager.connectLatch;
                    if (latch != null) latch.countDown();
                    manager.notifyListeners();
                }
            }
}
