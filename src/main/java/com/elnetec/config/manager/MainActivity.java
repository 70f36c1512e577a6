// The app's launcher activity (main screen); skeleton: members the other classes use, bodies written later.
package com.elnetec.config.manager;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetec.config.manager.privilege.PrivilegeChecker;

import java.util.List;
import java.util.concurrent.ExecutorService;

import app.action.OptionChoiceListener;
import app.configdb.Announcement;
import app.configdb.BackupManager;
import app.configdb.Notice;
import app.configdb.RemoteManifest;
import app.dialog.AppDialog;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.navigation.BottomNavigationView;
import app.quality.FirstRunState;
import app.quality.RemoteNoticeManager;
import app.quality.SetupController;

public class MainActivity extends Activity {
	public static final String[] RANDOM_LINKS = new String[20];

	static {
		for (int i = 0; i < RANDOM_LINKS.length; i++) {
			RANDOM_LINKS[i] = "https://example.com/link/" + (i + 1);
		}
	}

	public final Handler handler = new Handler(Looper.getMainLooper());
	public ExecutorService executor;
	public SharedPreferences prefs;
	public BackupManager backupManager;
	public PrivilegeChecker privilegeChecker;
	public SetupController setupController;
	public RemoteNoticeManager noticeManager;
	public RemoteManifest remoteManifest;
	public FirstRunState firstRunState;
	public FirstRunGuard firstRunGuard;
	public PermissionHelper permissionHelper;
	public List<Runnable> pendingTasks;
	public Notice pendingNotice;
	public AppDialog activeDialog;
	public AppDialog requiredUpdateDialog;
	public BackupDescriptor currentTarget;
	public List<BackupDescriptor> installedTargets;
	public QualityLevel currentQuality;
	public QualityLevel selectedLevel;
	public boolean busy;
	public int operationCounter;
	public boolean destroyed;
	public int generation;
	public boolean pickingStorageFolder;
	public boolean securityModeActive;
	public boolean tapBlocked;
	public boolean hookStatusKnown;
	public boolean hookActive;
	public boolean rootCheckPending;
	public String rootProvider;
	public TimeInterpolator motionInterpolator;
	public BottomNavigationView bottomNavigation;
	public int secondaryPage;
	public int settingsPage;
	public View snackbarHost;
	public View contentRoot;
	public View homeContent;
	public View mainContent;
	public View currentContent;
	public View securityOverlay;
	public TextView statusText;
	public TextView statusTextSecondary;
	public TextView detailText;
	public TextView backupStatusView;
	public TextView backupLibrarySummary;
	public TextView gameProcessStatus;
	public TextView gameStatusSummary;
	public TextView automaticBackupRetentionValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String describeError(Exception error) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String formatBackupName(String rawName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String formatTime(long time) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String formatTimestamp(String time) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean isValidUrl(String url) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static QualityLevel levelForId(int checkedId) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String noticePrefsKey(Notice notice, String showMode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void setOptionalText(View root, int viewId, String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int dp(int value) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean animationsEnabled() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void animateEntries(ViewGroup list) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void limitHeight(View scroll, float screenFraction, int maxDp) {
		throw new UnsupportedOperationException("not written yet");
	}

	public View createEntryRow(LinearLayout parent, String title, String detail) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void styleDialog(AppDialog dialog) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void trackDialog(AppDialog dialog) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void closeDialog(AppDialog dialog, Runnable after) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void runWithDialog(AppDialog dialog, Runnable action) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showConfirmDialog(String title, String message, int kind, int negativeRes, int positiveRes, Runnable onPositive, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showOptionsDialog(String title, String description, CharSequence[] labels, CharSequence[] subtitles, int[] iconRes, OptionChoiceListener listener) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showProgress(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dismissProgress() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void dismissBlockingProgress() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showError(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showMessage(String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showAnnouncement(Announcement announcement) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openAnnouncementCenter() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showNotice(Notice notice) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void handleNoticeDismissed(Notice notice) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openLink(String url, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void openQuickActions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void chooseStorageFolder(Uri initial, boolean flag) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showPage(int page) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void proceed(boolean accepted) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setFirstRunShowing(boolean showing) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void startMainFlow() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void finishStartup() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean checkTarget(BackupDescriptor target, boolean forLaunch) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void selectTarget(BackupDescriptor target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String targetLabel(BackupDescriptor target) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String qualityLabel(QualityLevel level) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String retentionLabel(int count) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void deleteBackups(BackupDescriptor target, List<String> names) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshControls() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshAccess(boolean force) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshState() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshOverview() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshAll() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateStatusViews() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshBackupList() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshPresets() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void refreshLayout() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void updateText(TextView view, String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSummary(TextView view, String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setStatusText(TextView view, String text, int colorRes) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void showBackupStatus(TextView view, String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static final class FirstRunGuard {
		public void setActive(boolean active) {
			throw new UnsupportedOperationException("not written yet");
		}
	}

	public static final class PermissionHelper {
		public boolean isGranted() {
			throw new UnsupportedOperationException("not written yet");
		}
	}
}
