/* Foreground service that records the app's own log while a diagnostics capture runs. */
package com.elnetec.config.manager.diagnostics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.elnetec.config.manager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.color.DispatchRunnable;
import app.logging.AppLog;

/**
 * Runs a diagnostics capture as a started foreground service: a plain start calls begin, which
 * writes the file header and records where the app log ends. The STOP action from the notification
 * calls export, which appends everything logged since then and opens a share chooser. The capture
 * and logStart fields carry that state from begin to export.
 */
public final class DiagnosticCaptureService extends Service {
    /**
     * Package-private action that the notification's stop button sends back through
     * onStartCommand.
     */
    static final String ACTION_STOP = "com.elnetec.config.manager.diagnostics.STOP";
    private static final String CHANNEL = "diagnostics";
    private static final int NOTIFICATION_ID = 3851;

    /** The capture file while a capture runs, else null. */
    private File capture;
    /** Length of the app log when the capture began; the capture takes what was logged after it. */
    private long logStart;

    /**
     * startForegroundService obliges the service to call startForeground soon, which begin does
     * before any file work.
     */
    public static void start(Context context) {
        context.startForegroundService(new Intent(context, DiagnosticCaptureService.class));
    }

    /** The notification and toasts use the app's language: the stored one, zh-CN until one is chosen, as MainActivity does. */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // Reads the stored "language" tag from the "config_manager" preferences, falling back to
        // zh-CN, and builds the service's context with that locale.
        config.setLocales(LocaleList.forLanguageTags(base.getSharedPreferences("config_manager", MODE_PRIVATE).getString("language", "zh-CN")));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop exports only while a capture runs, but always removes the notification and stops
        // the service.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            if (capture != null) {
                export();
            }
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        } else if (capture == null) {
            begin();
        }
        // START_NOT_STICKY means a killed service is not restarted, and an unfinished capture is
        // lost.
        return START_NOT_STICKY;
    }

    private void begin() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.diagnostics_channel), NotificationManager.IMPORTANCE_LOW));
        // The pending intent targets this service with ACTION_STOP; FLAG_IMMUTABLE keeps the
        // receiver from changing it.
        PendingIntent stop = PendingIntent.getService(this, 0, new Intent(this, DiagnosticCaptureService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.diagnostics_notification_title))
                .setContentText(getString(R.string.diagnostics_notification_text))
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(null, getString(R.string.diagnostics_stop_export), stop).build())
                .build();
        // Going to the foreground before the file work keeps the foreground-start obligation even
        // when creating the file fails below.
        startForeground(NOTIFICATION_ID, notification);
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date());
        File file = new File(getCacheDir(), "diagnostics/diagnostics-" + time + ".log");
        // The flush comes before reading the length, so lines buffered before the capture are not
        // counted as logged after it; with no log file, logStart is 0 and export later takes the
        // whole log.
        AppLog.flush();
        File log = AppLog.logFile;
        logStart = log != null ? log.length() : 0;
        try {
            // The mkdirs result is not checked; a missing folder surfaces as the IOException from
            // FileOutputStream.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The header is written without append, and export later appends the log after it.
                out.write(("Diagnostics " + time + "\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                        + " (SDK " + Build.VERSION.SDK_INT + ")\n\n").getBytes(StandardCharsets.UTF_8));
            }
            // capture is set only after the header is written, so after a failure a later stop
            // does not export.
            capture = file;
            AppLog.info("Diagnostics", "诊断日志记录开始");
        } catch (IOException e) {
            AppLog.error("Diagnostics", "无法创建诊断日志", e);
            toast(getString(R.string.diagnostics_export_failed, e.getMessage()));
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
    }

    /** Appends what the app logged since the start to the capture file and shares it. */
    private void export() {
        // capture is cleared before any I/O, so a repeated stop or a failed export does not export
        // the same file again.
        File file = capture;
        capture = null;
        AppLog.info("Diagnostics", "诊断日志记录结束");
        // The end line is logged before the flush, so it lands inside the range copied below.
        AppLog.flush();
        try {
            File log = AppLog.logFile;
            // Append mode keeps the header written by begin.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                if (log != null && log.isFile()) {
                    // For example, with logStart 5000 and a log of 9000 bytes, bytes 5000 to 8999
                    // are copied; if the log has shrunk to 1200 bytes, all 1200 bytes are copied
                    // from 0.
                    try (RandomAccessFile in = new RandomAccessFile(log, "r")) {
                        // A log that shrank meanwhile was started anew, so all of it is taken.
                        in.seek(logStart <= in.length() ? logStart : 0);
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the file, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            // getUriForFile throws IllegalArgumentException when the file is outside the
            // provider's configured paths; the RuntimeException catch below handles that.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The ClipData carries the URI, so the read grant flag applies to the app chosen in
            // the chooser.
            share.setClipData(ClipData.newRawUri(file.getName(), uri));
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service, not
            // from an activity.
            startActivity(Intent.createChooser(share, getString(R.string.diagnostics_share_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            toast(getString(R.string.diagnostics_exported));
        } catch (IOException | RuntimeException e) {
            AppLog.error("Diagnostics", "导出诊断日志失败", e);
            toast(getString(R.string.diagnostics_export_failed, e.getMessage()));
        }
    }

    private void toast(String text) {
        // Posts to the main looper, so export and begin can call it from any thread.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 5, text));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }
}
