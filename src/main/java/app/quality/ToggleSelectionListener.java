/*
 * Handles checked-button changes in two toggle groups, chosen by mode: 0 for language, any other
 * value for appearance. Each stores the choice in shared preferences only when it differs from the
 * current one, running the holder's beforeChange hook first. A language is then applied through
 * app locales, and an appearance by recreating the activity.
 */
package app.quality;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.elnetec.config.manager.R;

import androidx.emoji2.text.SettingsHolder;
import app.button.ToggleCheckListener;

public final class ToggleSelectionListener implements ToggleCheckListener {
    public final int mode;
    public final SettingsHolder holder;

    public ToggleSelectionListener(SettingsHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onCheckChanged(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                SettingsHolder settings = this.holder;
                SharedPreferences prefs = settings.prefs;
                // Unchecked events are ignored, so only the newly checked button acts.
                if (isChecked) {
                    // Any button other than English selects zh-CN, which is also the default when
                    // nothing is stored.
                    String mode = checkedId == R.id.language_english_button ? "en" : "zh-CN";
                    // Reselecting the current language changes nothing and skips the locale reset.
                    if (!mode.equals(prefs.getString("language", "zh-CN"))) {
                        settings.beforeChange.run();
                        prefs.edit().putString("language", mode).apply();
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(mode));
                    }
                }
                return;
            }
            default: {
                SettingsHolder settings = this.holder;
                SharedPreferences prefs = settings.prefs;
                if (isChecked) {
                    String mode = null;
                    if (checkedId == R.id.appearance_light_button) {
                        mode = "light";
                    } else if (checkedId == R.id.appearance_dark_button) {
                        mode = "dark";
                    } else if (checkedId == R.id.appearance_system_button) {
                        mode = "system";
                    }
                    // An unknown button id leaves mode null, and nothing changes.
                    if (!(mode == null || mode.equals(SettingsHolder.appearanceMode(prefs)))) {
                        settings.beforeChange.run();
                        prefs.edit().putString("appearance_mode", mode).apply();
                        // Recreating the activity applies the new appearance.
                        settings.activity.recreate();
                    }
                }
                break;
            }
        }
    }
}
