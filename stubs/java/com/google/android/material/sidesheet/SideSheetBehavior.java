// Stand-in for Material Components' SideSheetBehavior: viewRef holds the sheet view, startSettling settles it to a state (5 hidden: slid off to the right; else shown).
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior {
    public WeakReference<View> viewRef;

    public void startSettling(View sheet, int state, boolean releasing) {
        sheet.animate().translationX(state == 5 ? sheet.getWidth() : 0f);
    }
}
