// The app's launcher activity: creates the app's parts, builds the main screen and the first-run page, and holds the helpers the tasks call back.
package com.elnetec.config.manager;

import android.Manifest;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;

import com.elnetec.config.manager.privilege.PrivilegeChecker;
import com.elnetec.config.manager.ui.AdaptiveNestedScrollView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.emoji2.text.SettingsHolder;

import app.action.ActivityCallClickListener;
import app.action.ActivityTask;
import app.action.BackupDeleteTask;
import app.action.BackupTask;
import app.action.BackupTask2;
import app.action.DialogActionListener2;
import app.action.DialogClickListener;
import app.action.DialogClickListener2;
import app.action.DialogDismissHandler;
import app.action.ExternalLinkRunnable;
import app.action.MainActionListener;
import app.action.MainActivityCallback;
import app.action.MultiActionClickListener;
import app.action.OptionChoiceListener;
import app.action.SelectionRefresher;
import app.action.ServerSelectClickListener;
import app.action.StatusPresenter;
import app.action.ViewAnimator;
import app.color.DispatchRunnable;
import app.configdb.Announcement;
import app.configdb.BackupManager;
import app.configdb.Notice;
import app.configdb.NoticeSection;
import app.configdb.RemoteManifest;
import app.dialog.AppDialog;
import app.dialog.ConfigDialogBuilder;
import app.model.BackupDescriptor;
import app.model.QualityLevel;
import app.navigation.BottomNavigationView;
import app.quality.FirstRunClickListener;
import app.quality.FirstRunCountdown;
import app.quality.FirstRunState;
import app.quality.GuideClickListener;
import app.quality.InsetsPaddingListener;
import app.quality.QualityModeSelectListener;
import app.quality.RemoteNoticeManager;
import app.quality.SetupController;
import app.quality.ToggleSelectionListener;
import app.widget.ContentPanel;
import ui.animation.MotionUtils;
import ui.animation.StaggeredRevealRunnable;
import ui.dialog.MaterialAlertDialogBuilder;

public class MainActivity extends Activity {
	/**
	 * Filled once by the static block: entry i ends in the number i + 1, so the 20 entries end in
	 * 1 to 20.
	 */
	public static final String[] RANDOM_LINKS = new String[20];
	/** The quality toggle buttons, in the order of QualityLevel.values(). */
	private static final int[] QUALITY_BUTTONS = {R.id.quality_low, R.id.quality_medium, R.id.quality_high, R.id.quality_ultra};
	/**
	 * Request code that onActivityResult routes to MainActivityCallback mode 3.
	 */
	private static final int REQUEST_STORAGE_FOLDER = 1;
	/**
	 * Request code that onRequestPermissionsResult routes to MainActivityCallback mode 2.
	 */
	private static final int REQUEST_NOTIFICATIONS = 2;

	static {
		for (int i = 0; i < RANDOM_LINKS.length; i++) {
			RANDOM_LINKS[i] = "https://example.com/link/" + (i + 1);
		}
	}

	/**
	 * Handler on the main looper; callbacks and startup steps post UI work through it.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Cached thread pool created in onCreate and shut down in onDestroy; scans, summaries and root
	 * detection run on it.
	 */
	public ExecutorService executor;
	public SharedPreferences prefs;
	public BackupManager backupManager;
	public PrivilegeChecker privilegeChecker;
	public SetupController setupController;
	public RemoteNoticeManager noticeManager;
	public RemoteManifest remoteManifest;
	public FirstRunState firstRunState;
	public FirstRunGuard firstRunGuard = new FirstRunGuard();
	public PermissionHelper permissionHelper = new PermissionHelper();
	/**
	 * Filled by startMainFlow and drained by finishStartup, so startup steps can wait behind the
	 * first-run page.
	 */
	public List<Runnable> pendingTasks = new ArrayList<>();
	/** Whether this activity was recreated from a saved state, such as after a language or appearance change. */
	private boolean restored;
	public Notice pendingNotice;
	public AppDialog activeDialog;
	public AppDialog requiredUpdateDialog;
	/**
	 * Set only to an installed edition, both in onCreate and in selectTarget. It stays null until
	 * one is chosen, and checkTarget then opens the chooser.
	 */
	public BackupDescriptor currentTarget;
	/**
	 * Filled once in onCreate, in enum order, from package lookups.
	 */
	public List<BackupDescriptor> installedTargets = new ArrayList<>();
	public QualityLevel currentQuality;
	public QualityLevel selectedLevel;
	/**
	 * While true, checkTarget refuses work and refreshControls disables the controls;
	 * dismissProgress clears it.
	 */
	public boolean busy;
	public int operationCounter;
	public boolean destroyed;
	/**
	 * Handed to each background summary task started by refreshState.
	 */
	public int generation;
	/**
	 * Set by chooseStorageFolder just before the picker starts and reset there if no picker
	 * exists.
	 */
	public boolean pickingStorageFolder;
	public boolean securityModeActive;
	public boolean tapBlocked;
	public boolean hookStatusKnown;
	public boolean hookActive;
	public boolean rootCheckPending;
	public String rootProvider;
	public TimeInterpolator motionInterpolator = MotionUtils.decelerateInterpolator;
	public BottomNavigationView bottomNavigation;
	public int secondaryPage = R.id.page_secondary;
	public int settingsPage = R.id.navigation_settings;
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
	private StatusPresenter presenter;
	private MaterialButtonToggleGroup qualityGroup;
	private TextView accessStatusText;
	private TextView hookStatusText;
	private TextView currentTargetText;
	private TextView storagePathText;
	private final List<View> actionViews = new ArrayList<>();
	private AppDialog progressDialog;
	private TextView progressText;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Settings are applied to the base context before onCreate inflates any view. They use the
		// same config_manager prefs that onCreate opens.
		SettingsHolder.apply(this, getSharedPreferences("config_manager", MODE_PRIVATE));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read by startMainFlow to decide whether to keep the restored tab or go home.
		restored = savedInstanceState != null;
		AppCompatDelegate.apply(this);
		setContentView(R.layout.activity_main);
		prefs = getSharedPreferences("config_manager", MODE_PRIVATE);
		executor = Executors.newCachedThreadPool();
		// The order below matters. BackupManager takes the privilege checker, and the notice
		// manager takes backupManager.configSource, so each must exist before the next.
		privilegeChecker = new PrivilegeChecker(this, handler, executor);
		// Every privilege status change refreshes the access line and may start root provider
		// detection.
		privilegeChecker.listeners.add(status -> refreshAccess(false));
		backupManager = new BackupManager(this, privilegeChecker, prefs);
		presenter = new StatusPresenter(this);
		setupController = new SetupController(backupManager, executor, handler, presenter);
		// A stored remote_manifest_url overrides the bundled default.
		remoteManifest = new RemoteManifest(this, prefs.getString("remote_manifest_url", getString(R.string.remote_manifest_url)), getString(R.string.remote_manifest_label));
		noticeManager = new RemoteNoticeManager(prefs, remoteManifest, backupManager.configSource, executor, handler, presenter);
		// Whatever thread calls the callback, ActivityTask 12 runs on the main looper.
		noticeManager.callback = () -> handler.post(new ActivityTask(this, 12));
		for (BackupDescriptor target : BackupDescriptor.values()) {
			try {
				// getPackageInfo throws NameNotFoundException for an edition that is not
				// installed, which keeps it out of the list.
				getPackageManager().getPackageInfo(target.packageName, 0);
				installedTargets.add(target);
			} catch (PackageManager.NameNotFoundException ignored) {
				// not installed
			}
		}
		// A saved code that names no installed edition, or no saved code at all, leaves
		// currentTarget null.
		String savedTarget = prefs.getString("selected_target", null);
		for (BackupDescriptor target : installedTargets) {
			if (target.code.equals(savedTarget)) {
				currentTarget = target;
			}
		}
		// Defaults to MEDIUM. A stored id that matches no level leaves selectedLevel null, and
		// then no quality button is checked.
		String savedPreset = prefs.getString("selected_preset", QualityLevel.MEDIUM.presetId);
		for (QualityLevel level : QualityLevel.values()) {
			if (level.presetId.equals(savedPreset)) {
				selectedLevel = level;
			}
		}
		// Targets and the preset are resolved first, because bindViews checks the button of
		// selectedLevel.
		bindViews();
		refreshOverview();
		updateStatusViews();
		executor.execute(new ActivityTask(this, 6));
		// Posted, so the privilege refresh starts only after onCreate has returned.
		handler.post(() -> privilegeChecker.refresh(false));
		// Until this preference is true, the first-run page covers the main content at every
		// start.
		if (!prefs.getBoolean("first_run_notice_accepted_v4_3621", false)) {
			showFirstRun();
		}
		// Posted after the first-run page is built, so ActivityTask 11 runs with firstRunState
		// already set.
		handler.post(new ActivityTask(this, 11));
	}

	private void bindViews() {
		// One view serves as both content root and snackbar host.
		contentRoot = snackbarHost = findViewById(R.id.main_root);
		mainContent = findViewById(R.id.main_content);
		currentContent = homeContent = findViewById(R.id.page_home);
		bottomNavigation = findViewById(R.id.bottom_navigation);
		bottomNavigation.setOnItemSelectedListener(this::showPage);
		statusText = findViewById(R.id.status_text);
		statusTextSecondary = findViewById(R.id.status_text_secondary);
		detailText = findViewById(R.id.detail_text);
		// One view backs both fields.
		backupStatusView = backupLibrarySummary = findViewById(R.id.backup_library_summary);
		gameProcessStatus = findViewById(R.id.game_process_status);
		gameStatusSummary = findViewById(R.id.game_status_summary);
		automaticBackupRetentionValue = findViewById(R.id.automatic_backup_retention_value);
		accessStatusText = findViewById(R.id.access_status_text);
		hookStatusText = findViewById(R.id.hook_status_text);
		currentTargetText = findViewById(R.id.current_target_text);
		storagePathText = findViewById(R.id.storage_path_text);
		// Pairs of view id and MainActionListener code. For example, share_log_button gets 2 and
		// reconnect_button gets -1. The codes skip 1 and 3. Every id must exist in activity_main,
		// or setOnClickListener hits a null view.
		int[] actions = {R.id.target_official_button, 0, R.id.share_log_button, 2, R.id.apply_preset_button, 4,
				R.id.launch_game_button, 5, R.id.command_line_button, 6, R.id.manual_backup_button, 7,
				R.id.restore_center_button, 8, R.id.quick_actions_button, 9, R.id.retention_button, 10,
				R.id.change_storage_button, 11, R.id.open_storage_button, 12, R.id.announcement_button, 13,
				R.id.target_bilibili_button, 14, R.id.software_description_button, 15, R.id.support_bilibili_button, 16,
				R.id.support_qq_button, 17, R.id.about_button, 18, R.id.back_button, 19, R.id.source_repository_button, 20,
				R.id.target_global_button, 21, R.id.announcement_center_button, 22, R.id.refresh_button, 23,
				R.id.refresh_update_button, 24, R.id.connect_shizuku_button, 25, R.id.shizuku_button, 26, R.id.reconnect_button, -1};
		// Steps by two: actions[i] is the view and actions[i + 1] is its code.
		for (int i = 0; i < actions.length; i += 2) {
			View view = findViewById(actions[i]);
			view.setOnClickListener(new MainActionListener(this, actions[i + 1]));
			// Kept so refreshControls can disable these views while busy.
			actionViews.add(view);
		}
		// Fresh one-element arrays give this listener its own state. Its runnable is refreshAll.
		findViewById(R.id.home_title).setOnClickListener(new MultiActionClickListener(this, new long[1], new int[1], (Runnable) this::refreshAll, 1));
		qualityGroup = findViewById(R.id.quality_group);
		// Labels come from displayName, and QUALITY_BUTTONS is indexed by ordinal, so both must
		// follow the QualityLevel order.
		for (QualityLevel level : QualityLevel.values()) {
			((TextView) findViewById(QUALITY_BUTTONS[level.ordinal()])).setText(level.displayName);
		}
		// The button is checked before the listener is added, so restoring the saved level is not
		// handled as a choice.
		if (selectedLevel != null) {
			qualityGroup.check(QUALITY_BUTTONS[selectedLevel.ordinal()]);
		}
		qualityGroup.addOnButtonCheckedListener(new QualityModeSelectListener(2, this));
		actionViews.add(qualityGroup);
		findViewById(R.id.force_quality_button).setOnClickListener(v -> ConfigDialogBuilder.open(this));
		// The answer arrives in onRequestPermissionsResult under REQUEST_NOTIFICATIONS.
		findViewById(R.id.diagnostics_button).setOnClickListener(v -> requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS));
		SettingsHolder settings = new SettingsHolder(this, prefs, new ActivityTask(this, 7));
		MaterialButtonToggleGroup language = findViewById(R.id.language_group);
		// Only en selects English; any other stored value, including the zh-CN default, checks
		// Chinese.
		language.check("en".equals(prefs.getString("language", "zh-CN")) ? R.id.language_english_button : R.id.language_chinese_button);
		language.addOnButtonCheckedListener(new ToggleSelectionListener(settings, 0));
		MaterialButtonToggleGroup appearance = findViewById(R.id.appearance_group);
		String mode = SettingsHolder.appearanceMode(prefs);
		// Any appearance mode other than light or dark checks the system button.
		appearance.check("light".equals(mode) ? R.id.appearance_light_button : "dark".equals(mode) ? R.id.appearance_dark_button : R.id.appearance_system_button);
		appearance.addOnButtonCheckedListener(new ToggleSelectionListener(settings, 1));
		// The main content is padded for the insets, with the bottom navigation margins in its
		// layout params.
		ViewCompat.setOnApplyWindowInsetsListener(mainContent, new InsetsPaddingListener(false, (ViewGroup.MarginLayoutParams) bottomNavigation.getLayoutParams(), 0, bottomNavigation));
		// Press feedback is set once for every view under the content root.
		MotionUtils.setTouchFeedback(contentRoot, animationsEnabled());
	}

	/** Shows the first-run page over the hidden main content until its phrase and question are answered. */
	private void showFirstRun() {
		// The page is added on top of main_root's children; setFirstRunShowing then hides the main
		// content under it.
		FrameLayout container = findViewById(R.id.main_root);
		View root = getLayoutInflater().inflate(R.layout.page_first_run, container, false);
		container.addView(root);
		// Kept in a field so onDestroy can cancel the countdown and startMainFlow can see
		// pageView.
		FirstRunState state = firstRunState = new FirstRunState(this, prefs, (ContentPanel) mainContent, presenter);
		state.pageView = root;
		state.titleText = root.findViewById(R.id.first_run_title);
		state.statementText = root.findViewById(R.id.first_run_statement_title);
		state.noticeText = root.findViewById(R.id.first_run_statement_body);
		state.subtitleText = root.findViewById(R.id.first_run_notice_body);
		MaterialButton accept = state.actionButton = root.findViewById(R.id.first_run_accept_button);
		MaterialButton reject = root.findViewById(R.id.first_run_reject_button);
		TextView step = root.findViewById(R.id.first_run_step);
		TextView hint = root.findViewById(R.id.first_run_countdown_hint);
		TextView guide = root.findViewById(R.id.first_run_guide);
		LinearLayout statementPanel = root.findViewById(R.id.first_run_statement_panel);
		LinearLayout noticePanel = root.findViewById(R.id.first_run_notice_panel);
		LinearProgressIndicator progress = root.findViewById(R.id.first_run_progress);
		TextInputLayout answerLayout = root.findViewById(R.id.first_run_answer_layout);
		TextInputEditText answerInput = root.findViewById(R.id.first_run_answer);
		AdaptiveNestedScrollView scroll = root.findViewById(R.id.first_run_scroll);
		state.updateTitle(0);
		accept.setOnClickListener(new GuideClickListener(state, answerInput, new int[1], answerLayout, step, statementPanel, noticePanel, hint,
				progress, new String[1], guide, reject, getColor(R.color.wuwa_primary), accept, scroll, container, root));
		reject.setOnClickListener(new FirstRunClickListener(state, step, statementPanel, noticePanel, hint, progress, guide, answerLayout,
				answerInput, reject, getColor(R.color.wuwa_error), accept, scroll));
		// The running countdown is stored so onDestroy can cancel it.
		state.countdown = new FirstRunCountdown(state, hint, accept, progress, answerInput).start();
		ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener(true, null, 0, null));
		MotionUtils.setTouchFeedback(root, animationsEnabled());
		// While the guard is active, onBackPressed does nothing.
		firstRunGuard.setActive(true);
		setFirstRunShowing(true);
	}

	@Override
	public void onBackPressed() {
		// The back key is dropped, not passed on, while the first-run page is active.
		if (!firstRunGuard.active) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the storage-folder picker result is handled. It is wrapped as an ActivityResult so
		// the callback sees the same shape as a contract result.
		if (requestCode == REQUEST_STORAGE_FOLDER) {
			new MainActivityCallback(this, 3).onActivityResult(new ActivityResult(resultCode, data));
		}
	}

	/** The diagnostics capture starts once the notification permission is answered. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_NOTIFICATIONS) {
			// An empty result array, as from an interrupted request, counts as denied.
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			new MainActivityCallback(this, 2).onActivityResult(new ActivityResult(granted ? RESULT_OK : RESULT_CANCELED, null));
		}
	}

	@Override
	protected void onDestroy() {
		// The flags are set before the executor shuts down, so work still running can see them.
		destroyed = true;
		setupController.disposed = true;
		noticeManager.released = true;
		privilegeChecker.dispose();
		if (firstRunState != null && firstRunState.countdown != null) {
			firstRunState.countdown.cancel();
		}
		dismissBlockingProgress();
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		// shutdown refuses new tasks but lets queued and running ones finish; it interrupts
		// nothing.
		executor.shutdown();
		super.onDestroy();
	}

	public static String describeError(Exception error) {
		// A null or blank message falls back to the class name; for example, a bare
		// NullPointerException yields NullPointerException.
		String message = error.getMessage();
		return message == null || message.trim().isEmpty() ? error.getClass().getSimpleName() : message;
	}

	/** A snapshot name such as 20240131_235959_123 shown as 2024-01-31 23:59:59; other names as they are. */
	public static String formatBackupName(String rawName) {
		// Null and any name not in exactly this shape come back unchanged.
		if (rawName == null || !rawName.matches("[0-9]{8}_[0-9]{6}_[0-9]{3}")) {
			return rawName;
		}
		// Index 8 is the underscore, so the time starts at 9. The milliseconds after the second
		// underscore are dropped.
		return rawName.substring(0, 4) + "-" + rawName.substring(4, 6) + "-" + rawName.substring(6, 8) + " "
				+ rawName.substring(9, 11) + ":" + rawName.substring(11, 13) + ":" + rawName.substring(13, 15);
	}

	public static String formatTime(long time) {
		// Uses the device's default time zone; Locale.ROOT keeps ASCII digits.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(time));
	}

	/** An ISO-8601 time shown as yyyy-MM-dd HH:mm in the local zone; a plain date or an unreadable text as it is. */
	public static String formatTimestamp(String time) {
		try {
			// ZonedDateTime is tried first, for text with an offset or zone; otherwise the text is
			// read as LocalDateTime. For example, T08:00:00Z shows as 16:00 on a device at UTC+8.
			TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(time.trim(), ZonedDateTime::from, LocalDateTime::from);
			LocalDateTime local = parsed instanceof ZonedDateTime ? ((ZonedDateTime) parsed).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() : (LocalDateTime) parsed;
			return local.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT));
		} catch (RuntimeException e) {
			// A null time ends up here too, because trim throws NullPointerException, so null is
			// returned as null.
			return time;
		}
	}

	public static boolean isValidUrl(String url) {
		Uri uri = url == null ? null : Uri.parse(url);
		// True only for http or https, in any letter case, with a non-empty host. Null is false.
		return uri != null && ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
	}

	/**
	 * Returns null for any id that is not a quality button.
	 */
	public static QualityLevel levelForId(int checkedId) {
		for (QualityLevel level : QualityLevel.values()) {
			if (QUALITY_BUTTONS[level.ordinal()] == checkedId) {
				return level;
			}
		}
		return null;
	}

	/** Where it is remembered that the onboarding notice was seen in this show mode; a notice with other text has another key. */
	public static String noticePrefsKey(Notice notice, String showMode) {
		// A null title is written as the text null. Changing any title or section text changes the
		// hash and therefore the key.
		StringBuilder text = new StringBuilder(String.valueOf(notice.title));
		for (NoticeSection section : notice.sections) {
			text.append('\n').append(section.title).append('\n').append(section.body);
		}
		// toHexString prints a negative hash as its unsigned 32-bit value, so the suffix never
		// carries a minus sign.
		return "remote_onboarding_" + showMode + "_" + Integer.toHexString(text.toString().hashCode());
	}

	/** Sets the text of a detail row, which shows only when the text is not empty. */
	public static void setOptionalText(View root, int viewId, String text) {
		TextView view = root.findViewById(viewId);
		view.setText(text);
		// Null or empty text hides the row.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public int dp(int value) {
		// Rounded to whole pixels; for example, 12 dp at density 2.75 gives 33 px.
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	public boolean animationsEnabled() {
		// False when the system animator duration scale is 0. Every animated path here then shows
		// its end state at once.
		return ValueAnimator.areAnimatorsEnabled();
	}

	public void animateEntries(ViewGroup list) {
		if (animationsEnabled()) {
			// Posted, so it runs after the list has been laid out.
			list.post(new StaggeredRevealRunnable(list, dp(12), 40L));
		}
	}

	/** Caps the scroll view at screenFraction of the screen height and at maxDp, once it is laid out. */
	public void limitHeight(View scroll, float screenFraction, int maxDp) {
		// The smaller of the two caps wins. For example, heightPixels 2400 at fraction 0.5 gives
		// 1200, and maxDp 400 at density 2.75 gives 1100, so the cap is 1100.
		int max = Math.min(Math.round(getResources().getDisplayMetrics().heightPixels * screenFraction), dp(maxDp));
		scroll.post(() -> {
			// Checked after layout, when the height is known. A view already under the cap is left
			// as it is, so the cap only shrinks.
			if (scroll.getHeight() > max) {
				ViewGroup.LayoutParams params = scroll.getLayoutParams();
				params.height = max;
				scroll.setLayoutParams(params);
			}
		});
	}

	/** A row with a title and an optional detail line; the caller adds it to parent. */
	public View createEntryRow(LinearLayout parent, String title, String detail) {
		// Inflated with parent for its layout params but not attached.
		View row = getLayoutInflater().inflate(R.layout.item_entry_row, parent, false);
		((TextView) row.findViewById(R.id.entry_row_title)).setText(title);
		setOptionalText(row, R.id.entry_row_detail, detail);
		return row;
	}

	public void styleDialog(AppDialog dialog) {
		// Needs a created dialog, because the decor view comes from its window.
		MotionUtils.setTouchFeedback(dialog.getWindow().getDecorView(), animationsEnabled());
	}

	public void trackDialog(AppDialog dialog) {
		// Only the latest dialog is tracked, and onDestroy dismisses only that one. This also
		// replaces any dismiss listener the dialog had.
		activeDialog = dialog;
		dialog.setOnDismissListener(new DialogDismissHandler(this, dialog, 0));
	}

	public void closeDialog(AppDialog dialog, Runnable after) {
		// after runs right away, on the calling thread, once dismiss has been called.
		dialog.dismiss();
		if (after != null) {
			after.run();
		}
	}

	public void runWithDialog(AppDialog dialog, Runnable action) {
		closeDialog(dialog, action);
	}

	/** kind: 1 information, 2 success, 3 a question or warning; negativeRes 0 leaves out the negative button; blocking keeps it from being cancelled. */
	public void showConfirmDialog(String title, String message, int kind, int negativeRes, int positiveRes, Runnable onPositive, boolean blocking) {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.params.h = title;
		builder.params.i = message;
		builder.params.j = getText(positiveRes);
		// Null negative text leaves that button out.
		builder.params.k = negativeRes == 0 ? null : getText(negativeRes);
		// In the params role, c is cancelable.
		builder.params.c = !blocking;
		AppDialog dialog = builder.create();
		// Only kind 3 gets the alert icon; kinds 1 and 2 both get the info icon.
		dialog.setIcon(kind == 3 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
		dialog.show();
		// The buttons are fetched after show(), and their click handling is handed to these
		// listeners.
		dialog.getButton(AppDialog.BUTTON_POSITIVE).setOnClickListener(new DialogActionListener2(this, onPositive, dialog, 0));
		if (negativeRes != 0) {
			dialog.getButton(AppDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogClickListener2(this, dialog, 0));
		}
		trackDialog(dialog);
		styleDialog(dialog);
	}

	/** A list of options with icons and optional subtitles; a tap closes the dialog and hands the row index to listener. */
	public void showOptionsDialog(String title, String description, CharSequence[] labels, CharSequence[] subtitles, int[] iconRes, OptionChoiceListener listener) {
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(dp(24), dp(8), dp(24), 0);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.params.h = title;
		builder.params.i = description;
		builder.params.l = scroll;
		builder.params.k = getText(R.string.cancel);
		AppDialog dialog = builder.create();
		for (int i = 0; i < labels.length; i++) {
			// A null subtitles array, or a null entry in it, gives a row without a detail line.
			// iconRes needs one entry per label.
			View row = createEntryRow(list, labels[i].toString(), subtitles == null || subtitles[i] == null ? null : subtitles[i].toString());
			((TextView) row.findViewById(R.id.entry_row_title)).setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes[i], 0, 0, 0);
			// The dialog is handed to each row's listener, which closes it before passing on the
			// index.
			row.setOnClickListener(new ActivityCallClickListener(this, dialog, listener, i));
			list.addView(row);
		}
		dialog.show();
		trackDialog(dialog);
		styleDialog(dialog);
		// Runs after show(), so the rows reveal inside the visible dialog.
		animateEntries(list);
	}

	public void showProgress(String message) {
		// Built once and reused; later calls only change the text. It cannot be cancelled, since c
		// is false.
		if (progressDialog == null) {
			LinearLayout box = new LinearLayout(this);
			box.setPadding(dp(24), dp(24), dp(24), dp(24));
			box.addView(new ProgressBar(this));
			progressText = new TextView(this);
			progressText.setPadding(dp(16), 0, 0, 0);
			box.addView(progressText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			box.setGravity(android.view.Gravity.CENTER_VERTICAL);
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
			builder.params.l = box;
			builder.params.c = false;
			progressDialog = builder.create();
		}
		progressText.setText(message);
		// Calling again while the dialog shows only updates its message.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** Ends a busy operation: the progress closes and the controls come back. */
	public void dismissProgress() {
		// busy is cleared before refreshControls so the controls come back enabled.
		busy = false;
		dismissBlockingProgress();
		refreshControls();
	}

	/** Closes the progress of a scan, which does not mark the activity busy. */
	public void dismissBlockingProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showError(String message) {
		// A warning with one Done button and no action; it can be cancelled.
		showConfirmDialog(getString(R.string.operation_failed), message, 3, 0, R.string.done, null, false);
	}

	public void showMessage(String message) {
		Snackbar snackbar = Snackbar.make(snackbarHost, message, Snackbar.LENGTH_LONG);
		// Anchored so the snackbar appears above the bottom navigation.
		snackbar.setAnchorView(bottomNavigation);
		snackbar.show();
	}

	/** One announcement with its time and, for a valid URL, a button that opens it; closing it records it as seen. */
	public void showAnnouncement(Announcement announcement) {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.params.h = announcement.title;
		// When a time is set, it follows the detail after a blank line, formatted by
		// formatTimestamp.
		builder.params.i = TextUtils.isEmpty(announcement.publishedAt) ? announcement.detail : announcement.detail + "\n\n" + formatTimestamp(announcement.publishedAt);
		builder.params.j = getText(R.string.done);
		boolean link = isValidUrl(announcement.url);
		// The negative button serves as the open-link button and exists only for a valid URL.
		builder.params.k = link ? getText(R.string.announcement_open_link) : null;
		builder.params.dismissListener = new DialogDismissHandler(this, announcement, 1);
		AppDialog dialog = builder.create();
		dialog.show();
		if (link) {
			// Its listener is replaced after show(), so the tap runs ExternalLinkRunnable.
			dialog.getButton(AppDialog.BUTTON_NEGATIVE).setOnClickListener(new DialogClickListener(new ExternalLinkRunnable(this, announcement, 0), 1, dialog));
		}
		styleDialog(dialog);
	}

	/** A quiet check that lists the active announcements. */
	public void openAnnouncementCenter() {
		noticeManager.startCheck(false, true);
	}

	/** The onboarding notice held back by the first-run page, shown as its show mode allows. */
	public void showNotice(Notice notice) {
		new DispatchRunnable(this, 4, notice).run();
	}

	/** Remembers that the onboarding notice was seen, as its show mode counts it. */
	public void handleNoticeDismissed(Notice notice) {
		// A null mode counts as first_launch. That mode and any mode not handled below store
		// nothing here. Lowercasing with ROOT lets ONCE match once.
		String mode = notice.showMode == null ? "first_launch" : notice.showMode.toLowerCase(Locale.ROOT);
		String key = noticePrefsKey(notice, mode);
		if ("once".equals(mode)) {
			// For once, a plain true marks the notice as seen for good.
			prefs.edit().putBoolean(key, true).apply();
		} else if ("daily".equals(mode) || "once_per_version".equals(mode)) {
			// daily stores today's date as yyyy-MM-dd, while once_per_version stores a fixed text;
			// both go under the same key.
			prefs.edit().putString(key, "daily".equals(mode) ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()) : "3851").apply();
		}
	}

	public void openLink(String url, boolean flag) {
		try {
			if (!isValidUrl(url)) {
				// An invalid URL is thrown as ActivityNotFoundException so it ends in the same
				// snackbar as a URL that no app can open.
				throw new ActivityNotFoundException(url);
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			showMessage(getString(R.string.link_open_failed));
		}
	}

	public void openQuickActions() {
		showOptionsDialog(getString(R.string.quick_actions), getString(R.string.quick_actions_description),
				new CharSequence[]{getString(R.string.manual_manager_title), getString(R.string.restore_center_title)}, null,
				new int[]{R.drawable.ic_edit, R.drawable.ic_backup_add}, which -> {
					// Row 1 is the restore center, run as action 8. Row 0 opens the backup manager
					// only when checkTarget accepts the current edition.
					if (which == 1) {
						new MainActionListener(this, 8).onClick(snackbarHost);
					} else if (checkTarget(currentTarget, false)) {
						refreshBackupList();
					}
				});
	}

	/** Opens the system folder picker; picking true hands the chosen folder to the storage change. */
	public void chooseStorageFolder(Uri initial, boolean picking) {
		// The persistable grant flag lets the chosen folder's permission be kept across restarts.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		if (initial != null) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
		}
		pickingStorageFolder = picking;
		try {
			startActivityForResult(intent, REQUEST_STORAGE_FOLDER);
		} catch (ActivityNotFoundException e) {
			// The flag is cleared because no result will arrive when no picker exists.
			pickingStorageFolder = false;
			showMessage(getString(R.string.storage_folder_unsupported));
		}
	}

	/** Shows the page of a navigation item (home, settings) or the secondary page. */
	public void showPage(int page) {
		// Navigation ids map to page ids; any other id is used as a page view id itself. An
		// unknown id or the current page returns early.
		View target = findViewById(page == R.id.navigation_home ? R.id.page_home : page == R.id.navigation_settings ? R.id.page_settings : page);
		View previous = currentContent;
		if (target == null || target == previous) {
			return;
		}
		currentContent = target;
		target.setVisibility(View.VISIBLE);
		if (!animationsEnabled()) {
			// With animations off, the pages swap at once.
			previous.setVisibility(View.GONE);
			return;
		}
		// The old page fades out over 120 ms, and ViewAnimator mode 0 runs at the end.
		previous.animate().alpha(0f).setDuration(120L).withEndAction(new ViewAnimator(this, previous, 0)).start();
		// The new page starts transparent and 12 dp lower. The secondary page also starts at 0.97
		// scale, and ViewAnimator mode 1 or 2 brings it in.
		target.setAlpha(0f);
		target.setTranslationY(dp(12));
		if (page == secondaryPage) {
			target.setScaleX(0.97f);
			target.setScaleY(0.97f);
		}
		new ViewAnimator(this, target, page == secondaryPage ? 1 : 2).run();
	}

	/** Refresh of a required update and proceed of the security overlay: checks the manifest again. */
	public void proceed(boolean forced) {
		noticeManager.startCheck(forced, false);
	}

	/** While the first-run page shows, the main content stays hidden. */
	public void setFirstRunShowing(boolean showing) {
		mainContent.setVisibility(showing ? View.GONE : View.VISIBLE);
		if (!showing) {
			// Leaving the first-run page refreshes the overview, which may have gone stale while
			// hidden.
			refreshOverview();
		}
	}

	/** Queues the onboarding notice and the startup tasks; they run now, or once the first-run page is accepted. */
	public void startMainFlow() {
		// The cached onboarding notice is read before the update check starts; new content comes through its callback.
		if (!TextUtils.isEmpty(remoteManifest.url)) {
			// With no manifest URL, no cached onboarding notice is read.
			new ActivityTask(this, 8).run();
		}
		// A cold start goes home; a recreated activity shows the tab that its navigation restored.
		pendingTasks.add(restored ? () -> showPage(bottomNavigation.getSelectedItemId()) : new ActivityTask(this, 5));
		pendingTasks.add(() -> noticeManager.startCheck(false, false));
		// With no first-run page the tasks run now; otherwise they wait until finishStartup is
		// called.
		if (firstRunState == null || firstRunState.pageView == null) {
			finishStartup();
		}
	}

	public void finishStartup() {
		// The list is copied and cleared first, so a task that queues another leaves it for the
		// next call, and a second call does not repeat tasks.
		List<Runnable> tasks = new ArrayList<>(pendingTasks);
		pendingTasks.clear();
		for (Runnable task : tasks) {
			task.run();
		}
	}

	/** Whether target can be worked on: chosen (else the chooser opens), installed, and no operation running. */
	public boolean checkTarget(BackupDescriptor target, boolean forLaunch) {
		if (target == null) {
			showServerChooser();
			return false;
		}
		if (!installedTargets.contains(target)) {
			showMessage(getString(R.string.server_not_installed_message, targetLabel(target)));
			return false;
		}
		// A busy activity refuses silently, with no message.
		return !busy;
	}

	/** The edition chooser: a card per edition; OK selects the highlighted installed one. */
	private void showServerChooser() {
		BackupDescriptor[] servers = BackupDescriptor.values();
		// One-element array shared with every card listener and the confirm listener; it starts at
		// currentTarget, which may be null.
		BackupDescriptor[] selected = {currentTarget};
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(dp(24), dp(8), dp(24), 0);
		// These lists are filled in the order of servers, so index i in each belongs to
		// servers[i].
		ArrayList<View> cards = new ArrayList<>();
		ArrayList<View> checks = new ArrayList<>();
		ArrayList<View> icons = new ArrayList<>();
		MaterialButton confirm = new MaterialButton(this);
		confirm.setText(R.string.confirm);
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.params.h = getText(R.string.server_chooser_title);
		builder.params.l = list;
		AppDialog dialog = builder.create();
		SelectionRefresher refresher = new SelectionRefresher(this, list, servers, selected, cards, checks, icons, confirm);
		for (int i = 0; i < servers.length; i++) {
			MaterialCardView card = new MaterialCardView(this);
			LinearLayout row = new LinearLayout(this);
			row.setPadding(dp(16), dp(12), dp(16), dp(12));
			ImageView icon = new ImageView(this);
			icon.setImageResource(android.R.drawable.checkbox_on_background);
			TextView label = new TextView(this);
			label.setText(targetLabel(servers[i]));
			label.setPadding(dp(12), 0, 0, 0);
			TextView check = new TextView(this);
			check.setText(R.string.current_selection);
			row.addView(icon);
			// Weight 1 with width 0 gives the label the remaining width; -2 is WRAP_CONTENT.
			row.addView(label, new LinearLayout.LayoutParams(0, -2, 1f));
			row.addView(check);
			card.addView(row);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = dp(8);
			list.addView(card, params);
			card.setOnClickListener(new ServerSelectClickListener(this, servers[i], card, servers, selected, i, refresher));
			cards.add(card);
			checks.add(check);
			icons.add(icon);
		}
		// Confirm goes below the cards, inside the scrolling list, since the dialog gets no
		// positive button.
		list.addView(confirm);
		confirm.setOnClickListener(new DialogActionListener2(this, selected, dialog, 1));
		// Sets the initial highlight and confirm state before the dialog shows.
		refresher.run();
		dialog.show();
		trackDialog(dialog);
		styleDialog(dialog);
	}

	/** Makes an installed edition the current one. */
	public void selectTarget(BackupDescriptor target) {
		// An edition that is not installed is refused with a message and is neither stored nor
		// selected.
		if (!installedTargets.contains(target)) {
			showMessage(getString(R.string.server_not_installed_message, targetLabel(target)));
			return;
		}
		currentTarget = target;
		// Stores the edition code that onCreate matches on the next start.
		prefs.edit().putString("selected_target", target.code).apply();
		refreshState();
	}

	public String targetLabel(BackupDescriptor target) {
		// Anything other than the two China editions, null included, is labelled global.
		return getString(target == BackupDescriptor.CHINA_OFFICIAL ? R.string.target_china_official
				: target == BackupDescriptor.CHINA_BILIBILI ? R.string.target_china_bilibili : R.string.target_global);
	}

	public String qualityLabel(QualityLevel level) {
		// Null gives an empty label.
		return level == null ? "" : level.displayName;
	}

	public String retentionLabel(int count) {
		// Zero means no limit.
		return count == 0 ? getString(R.string.retention_unlimited) : getString(R.string.retention_count, count);
	}

	public void deleteBackups(BackupDescriptor target, List<String> names) {
		// Runs on the calling thread, not on the executor.
		new BackupDeleteTask(this, target, names, 0).run();
	}

	/** Disables the main-screen controls while an operation runs. */
	public void refreshControls() {
		// The quality buttons are disabled one by one, as well as the group in actionViews.
		tapBlocked = busy;
		for (View view : actionViews) {
			view.setEnabled(!busy);
		}
		for (int id : QUALITY_BUTTONS) {
			findViewById(id).setEnabled(!busy);
		}
	}

	/** Applies the privilege state; with root, detects its provider once (force detects it again). */
	public void refreshAccess(boolean force) {
		// force drops the known provider so detection runs again.
		if (force) {
			rootProvider = null;
		}
		// rootCheckPending keeps a second detection from starting while one is running.
		if (privilegeChecker.rootAvailable && rootProvider == null && !rootCheckPending) {
			rootCheckPending = true;
			executor.execute(new ActivityTask(this, 10));
		}
		updateStatusViews();
	}

	/** The current edition, the storage folder, and in the background the backup summary and the game process. */
	public void refreshState() {
		updateText(currentTargetText, getString(R.string.current_target_format, currentTarget == null ? getString(R.string.current_target_none) : targetLabel(currentTarget)));
		updateText(storagePathText, getString(R.string.storage_path_format, backupManager.getStoragePath()));
		if (currentTarget != null) {
			// Both tasks carry the generation value current when they are started.
			executor.execute(new BackupTask2(this, currentTarget, generation, 0));
			executor.execute(new BackupTask2(this, currentTarget, generation, 1));
		}
		refreshControls();
	}

	public void refreshOverview() {
		int retention = prefs.getInt("automatic_backup_retention", 10);
		// Only 0, 5, 10 and 20 are shown as stored; any other value, such as 7, shows as 10. The
		// stored value is not rewritten.
		automaticBackupRetentionValue.setText(retentionLabel(retention == 0 || retention == 5 || retention == 20 ? retention : 10));
		refreshPresets();
		refreshState();
	}

	/** Refresh button: root check and access, overview and the remote update status. */
	public void refreshAll() {
		// The checker refresh starts first; refreshAccess(true) then redetects the provider, and
		// the manifest check is forced.
		privilegeChecker.refresh(false);
		refreshAccess(true);
		refreshOverview();
		noticeManager.startCheck(true, false);
	}

	/** The access status line (with the root provider) and the hook status. */
	public void updateStatusViews() {
		String access = privilegeChecker.statusMessage == null ? "" : privilegeChecker.statusMessage;
		// The provider is appended only when root is available and has been detected.
		updateText(accessStatusText, privilegeChecker.rootAvailable && rootProvider != null ? access + " · " + rootProvider : access);
		// Until the hook state is known it shows checking in the neutral colour, then active in
		// green or inactive in red.
		setStatusText(hookStatusText, getString(!hookStatusKnown ? R.string.lsp_hook_checking : hookActive ? R.string.lsp_hook_active : R.string.lsp_hook_inactive),
				!hookStatusKnown ? R.color.wuwa_on_surface_variant : hookActive ? R.color.wuwa_success : R.color.wuwa_error);
		findViewById(R.id.reconnect_button).setEnabled(!busy);
	}

	/** Opens the backup manager of the current edition with a fresh list. */
	public void refreshBackupList() {
		// The scan shows progress without setting busy, so dismissBlockingProgress is enough to
		// close it.
		if (currentTarget == null || destroyed) {
			return;
		}
		showProgress(getString(R.string.progress_scan_backup));
		executor.execute(new BackupTask(1, this, currentTarget));
	}

	/** Shows the selected preset level, which apply and launch use. */
	public void refreshPresets() {
		// A null selectedLevel leaves the checked button as it is.
		currentQuality = selectedLevel;
		if (selectedLevel != null) {
			qualityGroup.check(QUALITY_BUTTONS[selectedLevel.ordinal()]);
		}
	}

	/** After the security overlay is gone: the main content takes its insets and shows the current state again. */
	public void refreshLayout() {
		// Requesting insets again makes the main content's insets listener recompute its padding.
		ViewCompat.requestApplyInsets(mainContent);
		refreshOverview();
	}

	public void updateText(TextView view, String text) {
		// A null view is skipped, and unchanged text is neither set nor pulsed. text must not be
		// null.
		if (view != null && !text.contentEquals(view.getText())) {
			view.setText(text);
			if (animationsEnabled()) {
				MotionUtils.pulseText(view);
			}
		}
	}

	public void setSummary(TextView view, String text) {
		updateText(view, text);
	}

	public void setStatusText(TextView view, String text, int colorRes) {
		updateText(view, text);
		// The colour is set even when the text did not change.
		view.setTextColor(getColor(colorRes));
	}

	public void showBackupStatus(TextView view, String text) {
		// Backup status text is always shown in the error colour.
		setStatusText(view, text, R.color.wuwa_error);
	}

	/** Keeps the back key from leaving the first-run page while it is active. */
	public static final class FirstRunGuard {
		/**
		 * Package-private; onBackPressed reads it.
		 */
		boolean active;

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	/** The backups in the storage folder are written through the privileged shell, so changing it needs root or Shizuku. */
	public final class PermissionHelper {
		public boolean isGranted() {
			// Either root or a ready Shizuku connection counts as granted.
			return privilegeChecker.rootAvailable || privilegeChecker.ready;
		}
	}
}
