// Stand-in for Material Components' TextInputLayout: a vertical LinearLayout around an EditText that gets its hint and error, with a length counter below.
package com.google.android.material.textfield;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView counter;
    private int counterMaxLength;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private EditText editText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        }
        return null;
    }

    public void setHint(CharSequence hint) {
        EditText input = editText();
        if (input != null) input.setHint(hint);
    }

    public void setHint(int resId) {
        setHint(getContext().getText(resId));
    }

    public void setError(CharSequence error) {
        EditText input = editText();
        // Shows the EditText's own error popup, unlike Material, which writes the error as text
        // below the field.
        if (input != null) input.setError(error);
    }

    public void setCounterMaxLength(int maxLength) {
        EditText input = editText();
        if (input == null) return;
        counterMaxLength = maxLength;
        // The counter appears on the first call here; Material shows it only when counterEnabled
        // is set.
        if (counter == null) {
            counter = new TextView(getContext());
            counter.setGravity(Gravity.END);
            addView(counter);
            input.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    counter.setText(s.length() + "/" + counterMaxLength);
                }
            });
        }
        counter.setText(input.length() + "/" + maxLength);
    }
}
