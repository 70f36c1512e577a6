// Stand-in for AppCompatDelegate's app locales: setApplicationLocales recreates the shown activity; apply = what an AppCompat activity does on create.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;

public final class AppCompatDelegate {
    private static LocaleList locales;
    private static WeakReference<Activity> shown = new WeakReference<>(null);

    public static void setApplicationLocales(LocaleListCompat requested) {
        if (requested.list.equals(locales)) return;
        locales = requested.list;
        Activity activity = shown.get();
        if (activity != null) {
            apply(activity);
            activity.recreate();
        }
    }

    /** Applies the app locale to the activity's and the application's resources; call in onCreate before setContentView. */
    public static void apply(Activity activity) {
        shown = new WeakReference<>(activity);
        if (locales == null || locales.isEmpty()) return;
        LocaleList.setDefault(locales);
        for (Resources res : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocales(locales);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
