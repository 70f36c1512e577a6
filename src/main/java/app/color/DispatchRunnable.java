/*
 * Runs one of several deferred tasks chosen by an integer tag, casting the stored target and
 * argument to the classes that tag expects. The tasks are: delivering a retrieved font; running a
 * serial executor task and then scheduling the next one; notifying service connections of a
 * binder; restoring a button's saved layout after a runnable; and deciding whether to show a
 * remote notice dialog. The rest are toasts, fading a view in, running a setup action with its
 * result posted back through a handler, and turning off a quality hook switch with its stored
 * preference. Tags and object classes must match, or run() throws a ClassCastException.
 */
package app.color;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.elnetec.config.manager.MainActivity;
import com.elnetec.config.manager.R;
import com.elnetec.config.manager.diagnostics.DiagnosticCaptureService;
import com.elnetec.config.manager.hook.MainHook;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.action.DialogDismissHandler;
import app.action.StatusPresenter;
import app.configdb.ConfigDbReader;
import app.configdb.Notice;
import app.configdb.NoticeSection;
import app.dialog.ConfigDialogBuilder;
import app.quality.Action;
import app.quality.ErrorTask;
import app.quality.FirstRunState;
import app.quality.SetupController;
import app.service.ServiceBinding;
import ui.animation.MotionUtils;
import ui.compat.SerialTaskExecutor;
import ui.dialog.MaterialAlertDialogBuilder;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    /**
     * Target comes first and the type tag second, so the order differs from the fields.
     */
    public DispatchRunnable(Object target, int type, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Handler handler;
        switch (this.type) {
            case 0:
                ((ColorFontUtils) this.target).onFontRetrieved((Typeface) this.arg);
                return;
            case 1:
                SerialTaskExecutor executor = (SerialTaskExecutor) this.target;
                Runnable task = (Runnable) this.arg;
                // The next queued task is scheduled in finally, so a throwing task does not stall
                // the executor's queue.
                try {
                    task.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            case 2:
                ServiceBinding serviceBinding = (ServiceBinding) this.target;
                IBinder binder = (IBinder) this.arg;
                // Every registered connection receives the same component name and binder.
                for (ServiceConnection serviceConnection : serviceBinding.connections) {
                    serviceConnection.onServiceConnected(serviceBinding.componentName, binder);
                }
                return;
            case 3:
                MaterialButton materialButton = (MaterialButton) this.target;
                ((Runnable) this.arg).run();
                LinearLayout.LayoutParams layoutParams = materialButton.C;
                if (layoutParams != null) {
                    materialButton.setLayoutParams(layoutParams);
                    materialButton.C = null;
                    materialButton.z = -2.14748365E9f;
                }
                materialButton.requestLayout();
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                Notice notice = (Notice) this.arg;
                // Only notices that are enabled, currently active and meant for this build (3851) are shown.
                if (notice.enabled && ConfigDbReader.isInRange(notice.startTime, notice.endTime, System.currentTimeMillis()) && (notice.minVersion <= 0 || 3851 >= notice.minVersion)) {
                    long maxVersion = notice.maxVersion;
                    // A maxVersion of zero or less means no upper bound, the same as for
                    // minVersion.
                    if (maxVersion <= 0 || 3851 <= maxVersion) {
                        // Until the first-run notice is accepted, the notice is only stored as
                        // pending and handed to the first-run state if one exists. No dialog is
                        // shown.
                        if (!mainActivity.prefs.getBoolean("first_run_notice_accepted_v4_3621", false)) {
                            mainActivity.pendingNotice = notice;
                            FirstRunState firstRunState = mainActivity.firstRunState;
                            if (firstRunState != null) {
                                firstRunState.notice = notice;
                                firstRunState.refreshNotice();
                                return;
                            }
                            return;
                        }
                        // A missing showMode defaults to first_launch. That mode has no case
                        // below, so it falls to default and the dialog is not shown here.
                        String str = notice.showMode;
                        if (str == null) {
                            str = "first_launch";
                        }
                        String lowerCase = str.toLowerCase(Locale.ROOT);
                        // The preference key depends on both the notice and its lower-cased mode.
                        // The checks below read it but do not write it.
                        String prefsKey = MainActivity.noticePrefsKey(notice, lowerCase);
                        boolean shouldShow = false;
                        switch (lowerCase) {
                            case "always":
                                shouldShow = true;
                                break;
                            case "once":
                                // once shows the notice until the stored flag under the key
                                // becomes true.
                                shouldShow = mainActivity.prefs.getBoolean(prefsKey, false) ? false : true;
                                break;
                            case "daily":
                                // daily compares today's yyyy-MM-dd date with the stored string,
                                // so the notice shows again on any other day.
                                shouldShow = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()).equals(mainActivity.prefs.getString(prefsKey, "")) ? false : true;
                                break;
                            case "once_per_version":
                                // once_per_version shows the notice unless the stored string
                                // equals this build's number.
                                shouldShow = String.valueOf(3851).equals(mainActivity.prefs.getString(prefsKey, "")) ? false : true;
                                break;
                            default:
                                break;
                        }
                        if (shouldShow) {
                            StringBuilder sb = new StringBuilder();
                            // Each section becomes an optional bracketed title line followed by
                            // its body and a blank line. trim() then removes the trailing blank
                            // lines.
                            for (NoticeSection noticeSection : notice.sections) {
                                if (!TextUtils.isEmpty(noticeSection.title)) {
                                    sb.append("\u3010").append(noticeSection.title).append("\u3011\n");
                                }
                                sb.append(noticeSection.body).append("\n\n");
                            }
                            TextView textView = new TextView(mainActivity);
                            textView.setText(sb.toString().trim());
                            textView.setTextSize(14.0f);
                            textView.setLineSpacing(mainActivity.dp(2), 1.0f);
                            ScrollView scrollView = new ScrollView(mainActivity);
                            int padding = mainActivity.dp(20);
                            scrollView.setPadding(padding, mainActivity.dp(8), padding, mainActivity.dp(4));
                            scrollView.addView(textView);
                            // An empty title or accept label falls back to the app's string
                            // resources.
                            String title = TextUtils.isEmpty(notice.title) ? mainActivity.getString(R.string.first_run_remote_default_title) : notice.title;
                            String buttonText = TextUtils.isEmpty(notice.acceptLabel) ? mainActivity.getString(R.string.first_run_guide_accept) : notice.acceptLabel;
                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                            ConfigDialogBuilder dialogParams = dialogBuilder.params;
                            dialogParams.h = title;
                            dialogParams.l = scrollView;
                            dialogParams.j = buttonText;
                            dialogParams.m = null;
                            // The dismiss listener receives the notice, so dismissing the dialog
                            // can act on that specific notice.
                            dialogParams.dismissListener = new DialogDismissHandler(mainActivity, notice, 2);
                            dialogBuilder.create().show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                DiagnosticCaptureService diagnosticCaptureService = (DiagnosticCaptureService) this.target;
                String toastText = (String) this.arg;
                Toast.makeText(diagnosticCaptureService, toastText, Toast.LENGTH_LONG).show();
                return;
            case 6:
                MainHook.showToast((Context) this.target, (String) this.arg);
                return;
            case 7:
                View view = (View) this.target;
                View view2 = (View) this.arg;
                // If the anchor view is not on screen, the second view's transform is reset
                // instead of animated.
                if (!view.isShown()) {
                    MotionUtils.resetTransform(view2);
                    return;
                } else {
                    // Fades the view to full opacity and slides it to zero vertical offset over
                    // 260 ms, using a hardware layer during the animation.
                    view2.animate().alpha(1.0f).translationY(0.0f).setDuration(260L).setInterpolator(MotionUtils.decelerateInterpolator).withLayer().start();
                    return;
                }
            case 8:
                SetupController setupController = (SetupController) this.target;
                Action action = (Action) this.arg;
                // The action runs on the calling thread, and only its outcome is posted through
                // the handler: a follow-up on success or an ErrorTask carrying the exception on
                // failure.
                handler = setupController.handler;
                try {
                    action.run();
                    handler.post(new androidx.activity.FollowUpRunnable(17, setupController));
                    return;
                } catch (Exception e) {
                    handler.post(new ErrorTask(setupController, e, 1));
                    return;
                }
            default:
                ConfigDialogBuilder configDialogBuilder = (ConfigDialogBuilder) this.target;
                String statusMessage = (String) this.arg;
                // Nothing happens once the dialog builder has been released.
                if (!configDialogBuilder.released) {
                    MaterialSwitch materialSwitch = (MaterialSwitch) configDialogBuilder.k;
                    if (materialSwitch != null) {
                        // Keeps the switch listener from reacting to this programmatic change.
                        configDialogBuilder.c = true;
                        materialSwitch.setChecked(false);
                        configDialogBuilder.c = false;
                    }
                    ((SharedPreferences) configDialogBuilder.i).edit().putBoolean("force_quality_hook_enabled", false).apply();
                    TextView textView2 = (TextView) configDialogBuilder.m;
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                    ((StatusPresenter) configDialogBuilder.j).activity.showMessage(statusMessage);
                    return;
                }
                return;
        }
    }
}
