// Stand-in for AndroidX's ActivityResult: a = result code, b = data.
package androidx.activity.result;

import android.content.Intent;

public final class b {
    public final int a;
    public final Intent b;

    public b(int resultCode, Intent data) {
        a = resultCode;
        b = data;
    }
}
