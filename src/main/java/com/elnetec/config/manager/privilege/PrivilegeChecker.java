/*
 * Root / Shizuku privilege manager: tracks the connection state and runs shell scripts with root or the Shizuku shell service.
 * Shizuku state: 0 not checked, 1 Shizuku not running, 2 not permitted, 3 asking for permission, 4 connecting / verifying,
 * 5 connected, 6 failed or disconnected. Every step but the root check and exec runs on the handler's thread.
 */
package com.elnetec.config.manager.privilege;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.logging.AppLog;
import app.quality.RunnableTask;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rikka.shizuku.Shizuku;

public final class PrivilegeChecker {
    /** Drains the output of running scripts; apart from the caller's executor, which may be the one exec runs on. */
    private static final ExecutorService STREAMS = Executors.newCachedThreadPool();

    public final AtomicInteger bindGeneration = new AtomicInteger();
    public final AtomicBoolean bindInProgress = new AtomicBoolean();
    public final AtomicBoolean requesting = new AtomicBoolean();
    public final AtomicInteger requestId = new AtomicInteger();
    /** Told of every change, on the handler's thread. */
    public final List<ResultCallback> listeners = new CopyOnWriteArrayList<>();
    public final ShellServiceConnection connection = new ShellServiceConnection(this);
    public final ComponentName serviceComponent;
    public final Shizuku.OnBinderReceivedListener binderListener;
    public final Shizuku.OnRequestPermissionResultListener permissionListener;
    public volatile CountDownLatch connectLatch;
    public ExecutorService executor;
    public Handler handler;
    public volatile IShellService shellService;
    public String statusMessage;
    public int state;
    public boolean disposed;
    public boolean connecting;
    public boolean checkingRoot;
    public volatile boolean rootAvailable;
    public boolean compatMode;
    public boolean directMode;
    public boolean shellVerified;
    public volatile boolean ready;
    public boolean reconnecting;

    public PrivilegeChecker(Context context, Handler handler, ExecutorService executor) {
        this.handler = handler;
        this.executor = executor;
        this.serviceComponent = new ComponentName(context.getPackageName(), ShellService.class.getName());
        this.binderListener = () -> handler.post(new PrivilegeTask(this, 0));
        this.permissionListener = (requestCode, grantResult) -> handler.post(() -> {
            requesting.set(false);
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                bind(false, null);
            } else {
                setState(2, "Shizuku 授权被拒绝");
            }
        });
        Shizuku.addBinderReceivedListener(binderListener);
        Shizuku.addRequestPermissionResultListener(permissionListener);
    }

    public static boolean isShizukuAvailable() {
        try {
            return Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isServiceAlive(IShellService service) {
        return service != null && service.asBinder().pingBinder();
    }

    /** Checks root in the background; the result comes back as RunnableTask's default branch, which goes on to Shizuku. */
    public void refresh(boolean force) {
        if (disposed) return;
        int id = requestId.incrementAndGet();
        checkingRoot = true;
        statusMessage = "正在检测 Root 权限";
        notifyListeners();
        executor.execute(() -> {
            boolean granted;
            try {
                granted = run(new String[]{"su", "-c", "id"}, null, 15).isSuccess();
            } catch (Exception e) {
                granted = false;
            }
            handler.post(new RunnableTask(this, id, granted, force, 3));
        });
    }

    /** The user's connect: binds the shell service, asking for Shizuku's permission when it is missing. */
    public void connect(boolean force) {
        bind(force, "正在连接 Shizuku");
    }

    /** After the root check: without root, Shizuku carries the file jobs; force asks for its permission. */
    public void updateShizukuState(boolean force) {
        if (!rootAvailable) bind(force, null);
    }

    void bind(boolean force, String message) {
        if (disposed || bindInProgress.get() || requesting.get()) return;
        try {
            if (!Shizuku.pingBinder()) {
                setState(1, "未检测到 Shizuku，请先启动 Shizuku");
            } else if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
                if (!force) {
                    setState(2, "Shizuku 未授权，请点击连接并允许");
                    return;
                }
                requesting.set(true);
                setState(3, "正在请求 Shizuku 授权");
                Shizuku.requestPermission(1);
            } else if (!force && ready && isServiceAlive(shellService)) {
                setState(5, "Shizuku 已连接并可用");
            } else {
                bindInProgress.set(true);
                connecting = true;
                ready = false;
                directMode = false;
                shellVerified = false;
                connectLatch = new CountDownLatch(1);
                state = 4;
                if (message != null) statusMessage = message;
                notifyListeners();
                Shizuku.bindUserService(serviceComponent, connection);
            }
        } catch (RuntimeException e) {
            requesting.set(false);
            bindInProgress.set(false);
            connecting = false;
            onConnectionFailed("Shizuku 连接失败：" + e.getMessage(), bindGeneration.get());
        }
    }

    private void setState(int state, String message) {
        this.state = state;
        statusMessage = message;
        notifyListeners();
    }

    /** A bind or its verification failed; dropped when a newer bind has started since. */
    public void onConnectionFailed(String message, int generation) {
        if (disposed || generation != bindGeneration.get()) return;
        AppLog.warn("Privilege", message);
        shellService = null;
        shellVerified = false;
        directMode = false;
        ready = false;
        bindInProgress.set(false);
        connecting = false;
        state = 6;
        statusMessage = message;
        CountDownLatch latch = connectLatch;
        if (latch != null) latch.countDown();
        notifyListeners();
    }

    public void notifyListeners() {
        RootStatus status = new RootStatus(rootAvailable, state, statusMessage);
        for (ResultCallback listener : listeners) {
            listener.onResult(status);
        }
    }

    public void dispose() {
        disposed = true;
        bindGeneration.incrementAndGet();
        listeners.clear();
        try {
            Shizuku.removeRequestPermissionResultListener(permissionListener);
            Shizuku.unbindUserService(serviceComponent, connection);
        } catch (RuntimeException ignored) {
        }
    }

    /** Runs a script as root, or else through the Shizuku shell service (waiting for a bind under way). Not on the main thread. */
    public ShellResult exec(String script, String stdin, int timeoutSeconds) throws Exception {
        if (rootAvailable) {
            return run(new String[]{"su", "-c", script}, stdin, timeoutSeconds);
        }
        CountDownLatch latch = connectLatch;
        if (!ready && latch != null) latch.await(15, TimeUnit.SECONDS);
        IShellService service = shellService;
        if (!ready || service == null) {
            throw new IOException("没有可用的 Root 或 Shizuku 权限");
        }
        return service.exec(script, stdin, timeoutSeconds);
    }

    /** Starts the command, feeds stdin, reads both outputs and kills the command when it outlives the timeout. */
    static ShellResult run(String[] command, String stdin, int timeoutSeconds) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        LimitedStreamReader out = new LimitedStreamReader(null);
        LimitedStreamReader err = new LimitedStreamReader(null);
        Future<ReadResult> outText = STREAMS.submit(new StreamReadTask(out, process.getInputStream(), 0));
        Future<ReadResult> errText = STREAMS.submit(new StreamReadTask(err, process.getErrorStream(), 1));
        STREAMS.execute(() -> {
            try (OutputStream in = process.getOutputStream()) {
                if (stdin != null) in.write(stdin.getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the script ended without reading all of it
            }
        });
        boolean finished = process.waitFor(timeoutSeconds, TimeUnit.SECONDS);
        if (!finished) {
            process.destroyForcibly();
            process.waitFor();
        }
        // A child the script left running may hold the streams open; a killed script gets less time.
        long wait = finished ? 2000 : 200;
        String error = text(err, errText, wait);
        return new ShellResult(finished ? process.exitValue() : -1, text(out, outText, wait),
                finished ? error : error + "执行超时（" + timeoutSeconds + " 秒），已终止", !finished);
    }

    /** The whole text, or what was read when the stream is still open after the wait. */
    private static String text(LimitedStreamReader reader, Future<ReadResult> result, long waitMillis) {
        try {
            return result.get(waitMillis, TimeUnit.MILLISECONDS).text;
        } catch (Exception e) {
            result.cancel(true);
            synchronized (reader) {
                return new String(reader.buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }
}
