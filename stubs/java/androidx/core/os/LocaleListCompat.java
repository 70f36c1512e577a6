// Stand-in for AndroidX's LocaleListCompat.
package androidx.core.os;

import android.os.LocaleList;

public final class LocaleListCompat {
    /**
     * AndroidX keeps this private, offering unwrap() instead.
     */
    public final LocaleList list;

    private LocaleListCompat(LocaleList list) {
        this.list = list;
    }

    public static LocaleListCompat forLanguageTags(String languageTags) {
        return new LocaleListCompat(LocaleList.forLanguageTags(languageTags));
    }
}
