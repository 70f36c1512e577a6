/*
 * Holds the shared state of remote manifest checks and the validity rules they use. startCheck
 * refuses to start while a check is running or when there is no labeled manifest. Otherwise it
 * sets checking, shows a loading text and hands the work to the executor. The result tasks later
 * clear checking and use the static filters for announcements and updates to decide what to show.
 */
package app.quality;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.elnetec.config.manager.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.action.StatusPresenter;
import app.configdb.Announcement;
import app.configdb.ConfigDbReader;
import app.configdb.RemoteManifest;
import app.configdb.UpdateInfo;
import app.logging.AppLog;
import app.notice.NoticeCallback;
import app.source.ConfigSource;

public final class RemoteNoticeManager {
    public final StatusPresenter host;
    public final SharedPreferences prefs;
    public final RemoteManifest manifest;
    public final ExecutorService executor;
    public final ConfigSource cacheStore;
    /**
     * Ids of announcements counted as seen for the every_start frequency; ManifestTask reads it.
     */
    public final HashSet seenIds = new HashSet();
    /**
     * Set when a check starts with both flags false.
     */
    public boolean deferred;
    /**
     * ManifestTask checks this flag and drops its outcome when it is set.
     */
    public boolean released;
    public boolean checking;
    public final Handler handler;
    public RemoteManifest lastManifest;
    public NoticeCallback callback;

    public RemoteNoticeManager(SharedPreferences sharedPreferences, RemoteManifest remoteManifest, ConfigSource configRepository, ExecutorService executorService, Handler handler, StatusPresenter statusPresenter) {
        this.prefs = sharedPreferences;
        this.manifest = remoteManifest;
        this.cacheStore = configRepository;
        this.executor = executorService;
        this.handler = handler;
        this.host = statusPresenter;
    }

    /**
     * An announcement counts only when it is enabled, has a non-empty summary and detail, and
     * falls inside its start and end dates at call time; null gives false.
     */
    public static boolean isAnnouncementActive(Announcement announcement) {
        boolean bool = announcement != null && announcement.enabled && !TextUtils.isEmpty(announcement.summary) && !TextUtils.isEmpty(announcement.detail) && ConfigDbReader.isInRange(announcement.startDate, announcement.endDate, System.currentTimeMillis());
        return bool;
    }

    public static boolean isUpdateValid(UpdateInfo updateInfo) {
        // 3851 is the version code of this build
        boolean bl = updateInfo != null && updateInfo.enabled && !updateInfo.revoked && updateInfo.rangeStart > 0 && updateInfo.rangeEnd > 0 && updateInfo.rangeStart <= updateInfo.rangeEnd && updateInfo.versionCode > 3851L && 3851L >= updateInfo.rangeStart && 3851L <= updateInfo.rangeEnd && ConfigDbReader.isInRange(updateInfo.windowStart, updateInfo.windowEnd, System.currentTimeMillis());
        if (!bl) {
            return false;
        }
        // Range and version tests come first: a range of 3800 to 3851 with versionCode 3900 passes
        // them, and the URL must then use https with a non-empty host.
        Uri uri = Uri.parse(updateInfo.url);
        bl = "https".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        if (!bl) {
            AppLog.info("RemoteNotice", "Ignored update with invalid HTTPS URL");
        }
        return bl;
    }

    public boolean hasManifest() {
        RemoteManifest remoteManifest = this.manifest;
        // A manifest without a label counts as absent and blocks startCheck.
        boolean has = remoteManifest != null && !TextUtils.isEmpty(remoteManifest.label);
        return has;
    }

    public static ArrayList activeAnnouncements(RemoteManifest manifest2) {
        ArrayList list = new ArrayList();
        // Keeps manifest order and returns a new list each call.
        Iterator iterator = ((List) manifest2.announcements).iterator();
        while (iterator.hasNext()) {
            Announcement announcement = (Announcement)iterator.next();
            if (!RemoteNoticeManager.isAnnouncementActive(announcement)) continue;
            list.add(announcement);
        }
        return list;
    }

    public void startCheck(boolean bl, boolean bl2) {
        // A second call while checking is set returns with no effect.
        if (this.checking) {
            return;
        }
        if (!this.hasManifest()) {
            return;
        }
        if (!bl && !bl2) {
            this.deferred = true;
        }
        this.checking = true;
        StatusPresenter statusPresenter = this.host;
        // bl2 reports loading on the status line; otherwise the detail line shows that updates are
        // being checked.
        if (bl2) {
            statusPresenter.setStatusText(statusPresenter.activity.getString(R.string.announcement_loading));
        } else {
            statusPresenter.setDetailText(statusPresenter.activity.getString(R.string.checking_updates));
        }
        Runnable runnable = new RunnableTask(this, 0, bl, bl2, 0);
        this.executor.execute(runnable);
    }
}
