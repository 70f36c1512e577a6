/* LSPosed hook entry loaded inside the game; the app calls only its toast helper. */
package com.elnetec.config.manager.hook;

import android.content.Context;
import android.widget.Toast;

public final class MainHook {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
