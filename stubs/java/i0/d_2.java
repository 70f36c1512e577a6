// Stand-in for AndroidX's LocaleListCompat: a = forLanguageTags.
package i0;

import android.os.LocaleList;

public final class d_2 {
    public final LocaleList list;

    private d_2(LocaleList list) {
        this.list = list;
    }

    public static d_2 a(String languageTags) {
        return new d_2(LocaleList.forLanguageTags(languageTags));
    }
}
