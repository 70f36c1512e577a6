/*
 * Click listener that sets the first cell of a shared boolean array to true for value 0 or to
 * false for any other value, then runs the SelectionModeUpdater.
 */
package app.action;

import android.view.View;


public final class FlagToggleListener implements View.OnClickListener {
    public final boolean[] flags;
    public final SelectionModeUpdater callback;

    public FlagToggleListener(boolean[] flags, SelectionModeUpdater callback, int i) {
        this.value = i;
        this.flags = flags;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int i = this.value;
        SelectionModeUpdater callback = this.callback;
        boolean[] flags = this.flags;
        switch (i) {
            case 0: {
                // The flag is written before callback.run, so the callback reads the new value.
                flags[0] = true;
                callback.run();
                return;
            }
            default: {
                flags[0] = false;
                callback.run();
                return;
            }
        }
    }

    public final int value;
}
