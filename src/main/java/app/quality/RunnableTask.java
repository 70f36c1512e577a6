/*
 * Runs one step of one of two separate flows, chosen by mode. In the remote notice flow, mode 0
 * fetches the manifest and posts a ManifestTask with the result or the exception to the manager's
 * handler. Modes 1 and 2 start a new mode 0 fetch on the manager's executor with attempt raised by
 * one. In the privilege flow, the default mode applies a root check result and uses attempt as the
 * request id, so stale results are dropped.
 */
package app.quality;

import android.os.Handler;
import android.util.Log;

import app.configdb.ManifestFetchResult;
import app.logging.AppLog;
import app.notice.NoticeCallback;
import com.elnetec.config.manager.privilege.PrivilegeChecker;

/**
 * Mode 0 requests the remote notice manifest; modes 1 and 2 schedule another attempt;
 * other modes apply a root check result to the privilege checker.
 */
public final class RunnableTask implements Runnable {
    public final int mode;
    public final Object payload;
    /**
     * The retry count in the notice flow and the request id in the privilege flow.
     */
    public final int attempt;
    /**
     * Passed on to ManifestTask in the notice flow; in the privilege flow it is the root check
     * result.
     */
    public final boolean enabled;
    /**
     * In the privilege flow, passed to updateShizukuState only when root is unavailable.
     */
    public final boolean forced;

    public RunnableTask(Object payload, int attempt, boolean enabled, boolean forced, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.attempt = attempt;
        this.enabled = enabled;
        this.forced = forced;
    }

    /**
     * Takes attempt after the two flags, unlike the other constructor; the retries below pass an
     * int second, so they resolve to the Object constructor.
     */
    public RunnableTask(RemoteNoticeManager payload, boolean enabled, boolean forced, int attempt, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.enabled = enabled;
        this.forced = forced;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                RemoteNoticeManager manager = (RemoteNoticeManager) this.payload;
                int attempt = this.attempt;
                boolean enabled = this.enabled;
                boolean forced = this.forced;
                Handler handler = manager.handler;
                try {
                    // fetch() runs on the calling thread, and the result is posted to the handler
                    // before onManifestUpdated() is called; the callback runs on this thread, not
                    // the handler's.
                    ManifestFetchResult result = manager.manifest.fetch();
                    handler.post(new ManifestTask(manager, result, attempt, enabled, forced));
                    if (result.hasUpdate()) {
                        NoticeCallback callback = manager.callback;
                        if (callback != null) {
                            callback.onManifestUpdated();
                        }
                    }
                } catch (Exception ex) {
                    // A failure is logged to both Logcat and AppLog, and the exception goes to
                    // ManifestTask's error constructor with the same attempt number.
                    Log.w("WuwaRemoteNotice", "Manifest request failed", ex);
                    AppLog.error("RemoteNotice", "Manifest request failed", ex);
                    handler.post(new ManifestTask(manager, enabled, forced, attempt, ex));
                }
                break;
            }

            case 1: {
                RemoteNoticeManager manager = (RemoteNoticeManager) this.payload;
                boolean enabled = this.enabled;
                boolean forced = this.forced;
                // Cases 1 and 2 behave the same; for example, a task carrying attempt 2 starts
                // fetch attempt 3 with the same flags.
                int next = this.attempt + 1;
                manager.executor.execute(new RunnableTask(manager, next, enabled, forced, 0));
                break;
            }

            case 2: {
                RemoteNoticeManager manager = (RemoteNoticeManager) this.payload;
                boolean enabled = this.enabled;
                boolean forced = this.forced;
                int next = this.attempt + 1;
                manager.executor.execute(new RunnableTask(manager, next, enabled, forced, 0));
                break;
            }

            default: {
                PrivilegeChecker checker = (PrivilegeChecker) this.payload;
                int attempt = this.attempt;
                boolean enabled = this.enabled;
                boolean forced = this.forced;
                // Only apply the result of the latest check
                if (!checker.disposed && attempt == checker.requestId.get()) {
                    checker.checkingRoot = false;
                    checker.rootAvailable = enabled;
                    if (enabled) {
                        checker.statusMessage = "Root 已授权";
                        // With root granted, Shizuku state is updated with false; without root,
                        // the forced flag is passed on instead.
                        checker.updateShizukuState(false);
                    } else {
                        checker.statusMessage = "Root 不可用，正在检测 Shizuku";
                        checker.updateShizukuState(forced);
                    }
                    // Listeners are notified once, after all the checker's fields have been set.
                    checker.notifyListeners();
                }
                break;
            }
        }
    }
}
