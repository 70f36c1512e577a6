/* The app's settings-page holder: the activity, its preferences and the task run before a change. */
package androidx.emoji2.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.elnetec.config.manager.MainActivity;

import app.action.ActivityTask;

public final class SettingsHolder {
    public final MainActivity activity;
    public final SharedPreferences prefs;
    public final ActivityTask beforeChange;

    public SettingsHolder(MainActivity activity, SharedPreferences prefs, ActivityTask beforeChange) {
        this.activity = activity;
        this.prefs = prefs;
        this.beforeChange = beforeChange;
    }

    /** The stored appearance mode: light, dark or system. */
    public static String appearanceMode(SharedPreferences prefs) {
        String mode = prefs.getString("appearance_mode", "system");
        return "light".equals(mode) || "dark".equals(mode) ? mode : "system";
    }

    /**
     * Puts the stored appearance and language into the activity's configuration. Call from
     * attachBaseContext, after super, so the theme and resources are made with them.
     */
    public static void apply(Activity activity, SharedPreferences prefs) {
        Configuration config = new Configuration();
        String mode = appearanceMode(prefs);
        if (!"system".equals(mode)) {
            int uiMode = activity.getBaseContext().getResources().getConfiguration().uiMode;
            config.uiMode = (uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                    | ("dark".equals(mode) ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        }
        // The settings page counts a language not yet chosen as zh-CN, so the app starts in it.
        config.setLocales(LocaleList.forLanguageTags(prefs.getString("language", "zh-CN")));
        activity.applyOverrideConfiguration(config);
    }
}
