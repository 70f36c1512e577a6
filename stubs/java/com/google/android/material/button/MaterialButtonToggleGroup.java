// Stand-in for Material Components' MaterialButtonToggleGroup: a row of buttons of which one is checked; listeners hear every change.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import app.button.ToggleCheckListener;

import java.util.ArrayList;

public class MaterialButtonToggleGroup extends LinearLayout {
    private final ArrayList<ToggleCheckListener> listeners = new ArrayList<>();
    private int checkedId = View.NO_ID;

    public MaterialButtonToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnButtonCheckedListener(ToggleCheckListener listener) {
        listeners.add(listener);
    }

    /** Checks the button with this id and unchecks the one checked before. */
    public void check(int id) {
        if (id == checkedId) return;
        int previous = checkedId;
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) ((Checkable) child).setChecked(child.getId() == id);
        }
        for (ToggleCheckListener listener : new ArrayList<>(listeners)) {
            if (previous != View.NO_ID) listener.onCheckChanged(this, previous, false);
            listener.onCheckChanged(this, id, true);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> check(v.getId()));
    }
}
