package com.elnetec.config.manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import app.model.BackupDescriptor;

/** Drives MainActivity as a user does: installed editions, their game folders under external storage, clicks, background work run to its end. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenTestBase {
    static final String ACCEPTED = "first_run_notice_accepted_v4_3621";
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUpHost() {
        ValueAnimator.setDurationScale(0f);
        app.getSharedPreferences("config_manager", 0).edit().putString("remote_manifest_url", "http://127.0.0.1:9/none").commit();
        new File("/data/local/tmp").mkdirs(); // the device's staging folder, which every device has
    }

    /** Makes the edition installed (with a launcher activity) and gives it a config folder with one file; returns the folder. */
    File install(BackupDescriptor target) throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = target.packageName;
        packages.installPackage(info);
        ComponentName main = new ComponentName(target.packageName, target.packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        File config = new File(target.configPath());
        config.mkdirs();
        write(new File(config, "Engine.ini"), "[Own]\nvalue=1\n");
        return config;
    }

    MainActivity start(boolean accepted, BackupDescriptor target) {
        SharedPreferences.Editor editor = app.getSharedPreferences("config_manager", 0).edit().putBoolean(ACCEPTED, accepted);
        if (target != null) {
            editor.putString("selected_target", target.code);
        }
        editor.commit();
        stop();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Ends the activity, so its privileged shell and executor end too. */
    @After
    public void stop() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper and waits until the executor of the activity shown (a recreated one too) has no queued or
     * running task and its completed-task count stays the same over a quiet spell, with the main looper idle: a task
     * just handed to an idle worker shows in no count until it has run.
     */
    void settle() {
        ThreadPoolExecutor last = null;
        long completed = -1;
        for (int i = 0, quiet = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            ThreadPoolExecutor pool = (ThreadPoolExecutor) controller.get().executor;
            long now = pool.getCompletedTaskCount();
            quiet = pool == last && now == completed && pool.getQueue().isEmpty() && pool.getActiveCount() == 0
                    && ShadowLooper.shadowMainLooper().isIdle() ? quiet + 1 : 0;
            last = pool;
            completed = now;
            if (quiet == 5) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("background work did not end");
    }

    void click(View view) {
        view.performClick();
        settle();
    }

    void click(int id) {
        click(activity.findViewById(id));
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    View dialogRoot() {
        return dialog().getWindow().getDecorView();
    }

    /** The first shown view under root whose text is text (null when none). */
    static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String str(int res, Object... args) {
        return activity.getString(res, args);
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
