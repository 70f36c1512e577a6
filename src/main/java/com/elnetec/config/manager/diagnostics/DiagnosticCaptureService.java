/* Foreground service that records the app's own log while a diagnostics capture runs. */
package com.elnetec.config.manager.diagnostics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public final class DiagnosticCaptureService extends Service {

    public static void start(Context context) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("not written yet");
    }
}
