/*
 * Finishes a remote manifest check, either from a fetched result or from the exception the fetch
 * raised, as chosen by kind. A failure while attempt is below 1 posts a retry through the owner's
 * handler three seconds later. Any other outcome clears the owner's checking flag and updates the
 * status presenter. A successful result can turn a full-screen security overlay on or off. It then
 * decides, in order, whether to show an announcement list, an update dialog, a due announcement or
 * a no-update message. Both branches do nothing once the owner is released.
 */
package app.quality;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.action.ConfirmDismissListener;
import app.action.DialogActionListener2;
import app.action.DialogClickListener;
import app.action.DialogDismissHandler;
import app.action.MainActionListener;
import app.action.MainActivityCallback;
import app.action.OpenItemClickListener;
import app.action.StatusPresenter;
import app.configdb.Announcement;
import app.configdb.ConfigDbReader;
import app.configdb.ManifestFetchResult;
import app.configdb.RemoteManifest;
import app.configdb.SecurityModeNotice;
import app.configdb.UpdateInfo;
import app.dialog.AppDialog;
import app.dialog.ConfigDialogBuilder;
import app.logging.AppLog;
import androidx.core.view.ViewCompat;
import ui.animation.StaggeredRevealRunnable;
import ui.dialog.MaterialAlertDialogBuilder;

public final class ManifestTask implements Runnable {
    /**
     * Supplies the presenter, handler, preferences and seen-id set; its released and checking
     * flags gate and end each check.
     */
    public final RemoteNoticeManager owner;
    /**
     * True for a check the user asked for. It enables the error dialog, bypasses the
     * ignored-version skip and the automatic announcement, and produces the final no-update
     * feedback.
     */
    public final boolean forced;
    /**
     * True when the announcement list is wanted instead of the update flow.
     */
    public final boolean quiet;
    /**
     * 0 for a fetched result, 1 for a fetch exception; run treats every nonzero value as the
     * exception case.
     */
    public final int kind;

    /**
     * Builds the success variant; payload must be a ManifestFetchResult because case 0 casts it
     * without a check.
     */
    public ManifestTask(RemoteNoticeManager owner, ManifestFetchResult result, int attempt, boolean forced, boolean quiet) {
        this.kind = 0;
        this.owner = owner;
        this.payload = result;
        this.attempt = attempt;
        this.forced = forced;
        this.quiet = quiet;
    }

    /**
     * Holds a ManifestFetchResult or an Exception, matching kind.
     */
    public final Object payload;
    /**
     * Retries happen only while this is below 1, so the value passed in decides whether a failure
     * is retried or final.
     */
    public final int attempt;

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                {
                    ManifestTask task = this;
                    // The cast relies on the second constructor having stored an Exception here.
                    Exception error = (Exception) task.payload;
                    RemoteNoticeManager manager = task.owner;
                    StatusPresenter host = manager.host;
                    // A released owner means the task drops the outcome instead of touching views.
                    if (!manager.released) {
                        // On a first failure the check stays marked as running, and a new task is
                        // posted three seconds later with the same flags and attempt.
                        if (task.attempt < 1) {
                            host.setDetailText(host.activity.getString(R.string.update_check_retrying));
                            manager.handler.postDelayed(new RunnableTask(manager, task.forced, task.quiet, task.attempt, 1), 3000L);
                        } else {
                            // Clearing checking here lets a later startCheck run again; it stays
                            // set during the retry wait, so overlapping checks are refused.
                            manager.checking = false;
                            MainActivity activity = host.activity;
                            host.setStatusText(activity.getString(R.string.announcement_check_failed));
                            host.setDetailText(activity.getString(R.string.update_check_failed));
                            if (task.forced) {
                                String message = error.getMessage();
                                // A null or blank message falls back to the exception's simple
                                // class name, so the dialog never shows an empty reason; an
                                // IOException without a message shows as IOException.
                                CharSequence reason = message == null || message.trim().isEmpty() ? error.getClass().getSimpleName() : message;
                                activity.showConfirmDialog(activity.getString(R.string.update_check_failed), activity.getString(R.string.update_check_failed_message_detail, reason), 3, 0, R.string.done, null, false);
                            }
                        }
                    }
                }
                return;
            case 0:
                {
                    ManifestTask task = this;
                    ManifestFetchResult result = (ManifestFetchResult) task.payload;
                    RemoteNoticeManager manager = task.owner;
                    StatusPresenter host = manager.host;
                    if (!manager.released) {
                        RemoteManifest manifest = result.manifest;
                        List versions = (List) manifest.updates;
                        boolean canRetry = task.forced;
                        boolean quietMode = task.quiet;
                        // Status 3, which the log line treats as no network, gets the same
                        // three-second retry as an exception while attempt is below 1, with a last
                        // argument of 2 instead of 1.
                        boolean loading = result.status == 3 && task.attempt < 1;
                        if (loading) {
                            host.setDetailText(host.activity.getString(R.string.update_check_retrying));
                            AppLog.info("RemoteNotice", "Network unavailable; retrying manifest");
                            int attempt = task.attempt;
                            manager.handler.postDelayed(new RunnableTask(manager, canRetry, quietMode, attempt, 2), 3000L);
                            return;
                        }
                        // From here the check is finished: the flag clears and the manifest is
                        // kept on the owner as the last one seen.
                        manager.checking = false;
                        manager.lastManifest = manifest;
                        // Only enabled, non-empty, in-date announcements are kept, in manifest
                        // order.
                        ArrayList announcements = RemoteNoticeManager.activeAnnouncements(manifest);
                        // latest becomes the first valid update in list order, not necessarily the
                        // highest version code, and is null when none is valid.
                        Iterator updateIterator = versions.iterator();
                        UpdateInfo latest;
                        while (true) {
                            if (updateIterator.hasNext()) {
                                latest = (UpdateInfo) updateIterator.next();
                                if (RemoteNoticeManager.isUpdateValid(latest)) {
                                    break;
                                }
                            } else {
                                latest = null;
                                break;
                            }
                        }
                        // The logged code is 0 when no update qualifies.
                        Log.i("WuwaRemoteNotice", "Manifest loaded: announcements=" + announcements.size() + ", latestCode=" + (latest == null ? 0L : latest.versionCode));
                        announcements.size();
                        // Version code of this build
                        Integer currentCode = 3851;
                        SharedPreferences prefs = manager.prefs;
                        // Example: a result cached two hours earlier gives a difference of
                        // 7,200,000 ms, within the 21,600,000 ms limit; a negative difference from
                        // a clock set back fails the test.
                        long now = System.currentTimeMillis();
                        // A manifest that is not fresh still counts while it is at most six hours old
                        boolean inRange = result.isFromCache() || (result.cachedAt > 0L && now - result.cachedAt >= 0L && now - result.cachedAt <= 21600000L);
                        SecurityModeNotice notice = manifest.securityNotice;
                        boolean securityActive = false;
                        // Security mode and update prompts both require inRange, so a stale
                        // manifest can only clear them, never start them.
                        if (inRange) {
                            String windowEnd = notice == null ? null : notice.windowEnd;
                            // A minCode or maxCode of zero or below leaves that side open, and
                            // windowEnd must be non-empty; for example, minCode 0 with maxCode
                            // 3800 excludes this build at 3851.
                            if (notice != null && notice.enabled && !TextUtils.isEmpty(windowEnd) && (notice.minCode <= 0L || 3851L >= notice.minCode) && (notice.maxCode <= 0L || 3851L <= notice.maxCode) && ConfigDbReader.isInRange(notice.windowStart, windowEnd, System.currentTimeMillis())) {
                                securityActive = true;
                            }
                        }
                        if (securityActive) {
                            String label = manifest.label;
                            MainActivity activity = host.activity;
                            activity.securityModeActive = true;
                            String modeTitle = activity.getString(R.string.security_mode_title);
                            // The manifest label, when present, is appended to the title after a
                            // middle dot.
                            String source = !TextUtils.isEmpty(label) ? modeTitle + " \u00b7 " + label : modeTitle;
                            String content = notice.content;
                            String noticeTitle = notice.title;
                            String meta = activity.getString(R.string.security_mode_cloud_meta, source, MainActivity.formatTimestamp(notice.windowEnd));
                            if (TextUtils.isEmpty(noticeTitle)) {
                                noticeTitle = activity.getString(R.string.security_mode_default_title);
                            }
                            if (TextUtils.isEmpty(content)) {
                                content = activity.getString(R.string.security_mode_default_content);
                            }
                            String downloadUrl = notice.downloadUrl;
                            boolean showLog = notice.showLog;
                            ViewGroup root = (FrameLayout) activity.findViewById(android.R.id.content);
                            View previous = activity.securityOverlay;
                            // Any earlier overlay is removed first, so repeated checks leave only
                            // one on screen.
                            if (previous != null) {
                                root.removeView(previous);
                            }
                            View overlay = activity.getLayoutInflater().inflate(R.layout.overlay_security_mode, root, false);
                            activity.securityOverlay = overlay;
                            View mainContent = activity.mainContent;
                            if (mainContent != null) {
                                // The main content is hidden rather than removed, so leaving
                                // security mode can show it again.
                                mainContent.setVisibility(View.GONE);
                            }
                            root.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            if (activity.animationsEnabled()) {
                                float offset = activity.dp(18);
                                if (overlay != null) {
                                    overlay.post(new StaggeredRevealRunnable(overlay, offset, 70L));
                                }
                            }
                            // Insets are requested right after the listener is set, so the overlay
                            // is laid out around system bars immediately.
                            ViewCompat.setOnApplyWindowInsetsListener(overlay, new MainActivityCallback(activity, 0));
                            ViewCompat.requestApplyInsets(overlay);
                            overlay.bringToFront();
                            // Elevation plus bringToFront keep the overlay drawn above its
                            // siblings in the content frame.
                            overlay.setElevation(activity.dp(64));
                            ((TextView) overlay.findViewById(R.id.security_mode_badge)).setText(R.string.security_mode_title);
                            ((TextView) overlay.findViewById(R.id.security_mode_title)).setText(noticeTitle);
                            ((TextView) overlay.findViewById(R.id.security_mode_meta)).setText(meta);
                            ((TextView) overlay.findViewById(R.id.security_mode_content)).setText(content);
                            MaterialButton primaryButton = (MaterialButton) overlay.findViewById(R.id.security_mode_primary_button);
                            MaterialButton downloadButton = (MaterialButton) overlay.findViewById(R.id.security_mode_download_button);
                            MaterialButton logButton = (MaterialButton) overlay.findViewById(R.id.security_mode_log_button);
                            MaterialButton exitButton = (MaterialButton) overlay.findViewById(R.id.security_mode_exit_button);
                            // An invalid notice URL is replaced by the official download URL
                            // resource; the button is still hidden if that also fails validation.
                            if (!MainActivity.isValidUrl(downloadUrl)) {
                                downloadUrl = activity.getString(R.string.official_download_url);
                            }
                            primaryButton.setVisibility(View.VISIBLE);
                            primaryButton.setOnClickListener(new MainActionListener(activity, 1));
                            downloadButton.setVisibility(MainActivity.isValidUrl(downloadUrl) ? View.VISIBLE : View.GONE);
                            downloadButton.setOnClickListener(new DialogClickListener(activity, 0, downloadUrl));
                            logButton.setVisibility(showLog ? View.VISIBLE : View.GONE);
                            logButton.setOnClickListener(new MainActionListener(activity, 2));
                            exitButton.setOnClickListener(new MainActionListener(activity, 3));
                            // Returning here skips announcements and update dialogs while security
                            // mode is on.
                            return;
                        }
                        MainActivity activity = host.activity;
                        // Leaving security mode only happens when an overlay was actually shown;
                        // the main content comes back unless a first-run page is on screen.
                        if (activity.securityModeActive && activity.securityOverlay != null) {
                            ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(activity.securityOverlay);
                            activity.securityOverlay = null;
                            activity.securityModeActive = false;
                            FirstRunState firstRun = activity.firstRunState;
                            if (firstRun == null || firstRun.pageView == null) {
                                View mainContent = activity.mainContent;
                                if (mainContent != null) {
                                    mainContent.setVisibility(View.VISIBLE);
                                }
                            }
                            activity.refreshLayout();
                        }
                        ArrayList active = RemoteNoticeManager.activeAnnouncements(manifest);
                        Announcement first = active.isEmpty() ? null : (Announcement) active.get(0);
                        Iterator candidates = versions.iterator();
                        while (true) {
                            if (candidates.hasNext()) {
                                UpdateInfo candidate = (UpdateInfo) candidates.next();
                                if (RemoteNoticeManager.isUpdateValid(candidate)) {
                                    latest = candidate;
                                    break;
                                }
                            } else {
                                latest = null;
                                break;
                            }
                        }
                        // The status line shows the first active announcement's summary, or the
                        // empty text when the list is empty and first is null.
                        host.setStatusText(RemoteNoticeManager.isAnnouncementActive(first) ? first.summary : activity.getString(R.string.announcement_empty));
                        // Without a valid update from an in-range manifest, any required-update
                        // dialog still open is dismissed.
                        boolean hasResult = inRange && RemoteNoticeManager.isUpdateValid(latest);
                        if (!hasResult) {
                            AppDialog shownDialog = activity.requiredUpdateDialog;
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                                activity.requiredUpdateDialog = null;
                            }
                        }
                        // Uses the update's version name, or its code when the name is empty;
                        // otherwise it picks a cache status message or a latest-version message,
                        // depending on isFromCache.
                        String detail;
                        if (hasResult) {
                            detail = activity.getString(R.string.update_available_format, TextUtils.isEmpty(latest.versionName) ? String.valueOf(latest.versionCode) : latest.versionName);
                        } else if (!result.isFromCache()) {
                            detail = activity.getString(R.string.update_cache_status);
                        } else {
                            detail = activity.getString(R.string.latest_version_ready, "3.8.5.1");
                        }
                        host.setDetailText(detail);
                        // Prompts wait until the first-run notice has been accepted; before that,
                        // only the status and detail texts change.
                        if (!host.activity.prefs.getBoolean("first_run_notice_accepted_v4_3621", false)) {
                            return;
                        }
                        // Quiet mode shows the announcement list, or an empty announcement center
                        // dialog, and never the update dialog.
                        if (quietMode) {
                            if (!active.isEmpty()) {
                                host.showAnnouncements(active);
                                return;
                            }
                            activity.showConfirmDialog(activity.getString(R.string.announcement_center), activity.getString(R.string.announcement_empty), 1, 0, R.string.done, null, false);
                            return;
                        }
                        String sha = "";
                        if (hasResult) {
                            // The stored ignored code hides an optional update on automatic checks
                            // only; a forced check or a required update is not skipped here. For
                            // example, an ignored code of 3900 with an optional latest of 3900
                            // returns.
                            long ignoredCode = prefs.getLong("ignored_update_version_code", 0L);
                            if (!canRetry && !(latest != null && (latest.isForced() || 3851L < latest.minVersionCode)) && latest.versionCode == ignoredCode) {
                                return;
                            }
                            String vn = latest.versionName;
                            long versionCode = latest.versionCode;
                            String versionLabel = TextUtils.isEmpty(vn) ? String.valueOf(versionCode) : latest.versionName;
                            String sha256 = latest.sha256;
                            String published = latest.published;
                            String body = latest.updateBody;
                            String title = latest.updateTitle;
                            // An update is required when flagged forced or when this build's 3851
                            // is below its minVersionCode; a required dialog already showing is
                            // not opened a second time.
                            boolean mode = latest.isForced() || 3851L < latest.minVersionCode;
                            if (mode) {
                                Dialog shown = activity.requiredUpdateDialog;
                                if (shown != null && shown.isShowing()) {
                                    return;
                                }
                            }
                            // An empty title or body falls back to the update-available text with
                            // the version label.
                            String dialogTitle = TextUtils.isEmpty(title) ? activity.getString(R.string.update_available_format, versionLabel) : title;
                            String dialogBody = TextUtils.isEmpty(body) ? activity.getString(R.string.update_available_format, versionLabel) : body;
                            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_remote_update, null, false);
                            ((TextView) dialogView.findViewById(R.id.remote_update_title)).setText(dialogTitle);
                            ((TextView) dialogView.findViewById(R.id.remote_update_badge)).setText(mode ? R.string.required_update : R.string.optional_update);
                            ((TextView) dialogView.findViewById(R.id.remote_update_current_version)).setText(activity.getString(R.string.version_with_code, "3.8.5.1", currentCode));
                            ((TextView) dialogView.findViewById(R.id.remote_update_target_version)).setText(activity.getString(R.string.version_with_code, versionLabel, Long.valueOf(versionCode)));
                            ((TextView) dialogView.findViewById(R.id.remote_update_content)).setText(dialogBody);
                            MainActivity.setOptionalText(dialogView, R.id.remote_update_published, TextUtils.isEmpty(published) ? "" : activity.getString(R.string.update_published_detail, MainActivity.formatTimestamp(published)));
                            long size = latest.size;
                            // Sizes below 1,048,576 bytes show in KB, larger ones in MB, with one
                            // decimal: 524,288 gives 512.0 KB and 3,145,728 gives 3.0 MB; zero or
                            // below leaves the row empty.
                            MainActivity.setOptionalText(dialogView, R.id.remote_update_size, size <= 0L ? "" : activity.getString(R.string.update_size_detail, size < 1048576L ? String.format(Locale.ROOT, "%.1f KB", Float.valueOf(size / 1024.0f)) : String.format(Locale.ROOT, "%.1f MB", Float.valueOf(size / 1048576.0f))));
                            String channel = latest.channel == null ? "" : latest.channel.trim();
                            String url = latest.url == null ? "" : latest.url.trim();
                            // A channel starting with UC in any case, or a URL containing the
                            // listed drive host, is shown with the localized UC channel name.
                            if ((channel.length() >= 2 && channel.regionMatches(true, 0, "UC", 0, 2)) || url.toLowerCase(Locale.ROOT).contains("drive.uc.cn")) {
                                channel = activity.getString(R.string.update_download_channel_uc);
                            }
                            MainActivity.setOptionalText(dialogView, R.id.remote_update_channel, TextUtils.isEmpty(channel) ? "" : activity.getString(R.string.update_channel_detail, channel));
                            // When sha256 is empty, sha stays empty and the row receives an empty
                            // string.
                            if (!TextUtils.isEmpty(sha256)) {
                                if (sha256 != null) {
                                    sha = sha256.trim().toUpperCase(Locale.ROOT);
                                }
                                // Shorten long hashes to their first 12 and last 8 characters
                                if (sha.length() > 20) {
                                    // For a 64-character hash this yields 21 characters: 12, the
                                    // ellipsis, then 8.
                                    sha = sha.substring(0, 12) + "\u2026" + sha.substring(sha.length() - 8);
                                }
                                sha = activity.getString(R.string.update_sha256_detail, sha);
                            }
                            MainActivity.setOptionalText(dialogView, R.id.remote_update_sha256, sha);
                            MaterialButton button = (MaterialButton) dialogView.findViewById(R.id.remote_update_ignore);
                            MaterialButton button2 = (MaterialButton) dialogView.findViewById(R.id.remote_update_secondary);
                            MaterialButton button3 = (MaterialButton) dialogView.findViewById(R.id.remote_update_primary);
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                            ConfigDialogBuilder params = builder.params;
                            params.l = dialogView;
                            // allowCancel is true only for optional updates and also governs
                            // touch-outside cancel, so touching outside a required dialog leaves
                            // it open.
                            boolean allowCancel = params.c = !mode;
                            AppDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(allowCancel);
                            // Ignoring is offered only for optional updates; for required ones the
                            // secondary button becomes a status refresh instead of later.
                            button.setVisibility(mode ? View.GONE : View.VISIBLE);
                            button.setOnClickListener(new DialogActionListener2(activity, latest, dialog, 3));
                            button2.setText(mode ? R.string.refresh_update_status : R.string.later);
                            button2.setOnClickListener(new ConfirmDismissListener(activity, mode, dialog));
                            button3.setOnClickListener(new OpenItemClickListener(activity, latest, mode, dialog));
                            dialog.setOnDismissListener(new DialogDismissHandler(activity, dialog, 0));
                            dialog.show();
                            activity.limitHeight(dialogView.findViewById(R.id.remote_update_scroll), 0.38f, 320);
                            // Only required dialogs are kept on the activity, which lets later
                            // checks detect them or dismiss them once the update stops applying.
                            if (mode) {
                                activity.requiredUpdateDialog = dialog;
                            }
                            activity.styleDialog(dialog);
                            return;
                        }
                        // Finds the first active announcement with positive priority that is due
                        // by its frequency; pending is null when none is.
                        int count = active.size();
                        int index = 0;
                        Announcement pending;
                        while (true) {
                            if (index >= count) {
                                pending = null;
                                break;
                            }
                            pending = (Announcement) active.get(index);
                            index++;
                            if (pending.priority <= 0) {
                                continue;
                            }
                            boolean due;
                            if (RemoteNoticeManager.isAnnouncementActive(pending)) {
                                String id = pending.id;
                                if (!TextUtils.isEmpty(id)) {
                                    String frequency = pending.frequency;
                                    // every_start is due until its id is in seenIds.
                                    if ("every_start".equalsIgnoreCase(frequency)) {
                                        due = !manager.seenIds.contains(id);
                                    } else if ("daily".equalsIgnoreCase(frequency)) {
                                        // daily is due when either the stored id or the stored day
                                        // differs, so the same id comes back on a new day.
                                        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                                        due = !id.equals(prefs.getString("last_daily_announcement_id", "")) || !day.equals(prefs.getString("last_daily_announcement_date", ""));
                                    } else {
                                        // Any other frequency is due only while its id differs
                                        // from the last one stored.
                                        due = !id.equals(prefs.getString("last_announcement_id", ""));
                                    }
                                } else {
                                    // An announcement without an id is never due.
                                    due = false;
                                }
                            } else {
                                due = false;
                            }
                            if (due) {
                                break;
                            }
                        }
                        // Automatic checks show the due announcement; forced checks skip it and go
                        // on to the no-update feedback.
                        if (!canRetry && pending != null) {
                            activity.showAnnouncement(pending);
                            return;
                        }
                        if (canRetry) {
                            // A forced check whose result is not from cache gets the unconfirmed
                            // dialog; otherwise a short snackbar reports no update for this build.
                            if (!result.isFromCache()) {
                                activity.showConfirmDialog(activity.getString(R.string.update_check_unconfirmed_title), activity.getString(R.string.update_check_unconfirmed_message), 3, 0, R.string.done, null, false);
                                return;
                            }
                            Snackbar.make(activity.snackbarHost, activity.getString(R.string.no_update_message, "3.8.5.1", currentCode), Snackbar.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Builds the failure variant; run casts payload back to Exception for every kind other than 0.
     */
    public ManifestTask(RemoteNoticeManager owner, boolean forced, boolean quiet, int attempt, Exception error) {
        this.kind = 1;
        this.owner = owner;
        this.forced = forced;
        this.quiet = quiet;
        this.attempt = attempt;
        this.payload = error;
    }
}
