// Stand-in for Material Components' MaterialSwitch: a SwitchCompat (the framework Switch).
package com.google.android.material.materialswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class MaterialSwitch extends SwitchCompat {
    public MaterialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
