/* The app's settings-page holder: activity (b_2), preferences (c) and the task run before a change (d). */
package androidx.emoji2.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.LocaleList;

public final class t_2 {
    public final Object b_2;
    public final Object c;
    public final Object d;

    public t_2(Object b_2, Object c, Object d) {
        this.b_2 = b_2;
        this.c = c;
        this.d = d;
    }

    /** The stored appearance mode: light, dark or system. */
    public static String j(SharedPreferences prefs) {
        String mode = prefs.getString("appearance_mode", "system");
        return "light".equals(mode) || "dark".equals(mode) ? mode : "system";
    }

    /**
     * Puts the stored appearance and language into the activity's configuration. Call from
     * attachBaseContext, after super, so the theme and resources are made with them.
     */
    public static void apply(Activity activity, SharedPreferences prefs) {
        Configuration config = new Configuration();
        String mode = j(prefs);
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
