/* Root / Shizuku privilege manager: tracks the connection state and runs shell scripts with root or the Shizuku shell service. */
package com.elnetec.config.manager.privilege;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class PrivilegeChecker {
    public final AtomicInteger bindGeneration = new AtomicInteger();
    public final AtomicBoolean bindInProgress = new AtomicBoolean();
    public final AtomicBoolean requesting = new AtomicBoolean();
    public final AtomicInteger requestId = new AtomicInteger();
    public o3.g.OnBinderReceivedListener binderListener;
    public CountDownLatch connectLatch;
    public ExecutorService executor;
    public Handler handler;
    public IShellService shellService;
    public String statusMessage;
    public int state;
    public boolean disposed;
    public boolean connecting;
    public boolean checkingRoot;
    public boolean rootAvailable;
    public boolean compatMode;
    public boolean directMode;
    public boolean shellVerified;
    public boolean ready;
    public boolean reconnecting;

    public PrivilegeChecker(Context context, Handler handler, ExecutorService executor) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isShizukuAvailable() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isServiceAlive(IShellService service) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void connect(boolean force) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void updateShizukuState(boolean force) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void onConnectionFailed(String message, int generation) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void notifyListeners() {
        throw new UnsupportedOperationException("not written yet");
    }

    public ShellResult exec(String script, String stdin, int timeoutSeconds) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
}
