// Stand-in for Material Components' BottomNavigationView: a row whose child views (by id) are the items; one is selected, listeners hear selections; the saved state keeps the selection.
package app.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomNavigationView extends LinearLayout {
    /** Called with the id of the newly selected item. */
    public interface OnItemSelectedListener {
        void onChoice(int itemId);
    }

    /** Called with the id of the item that was selected again. */
    public interface OnItemReselectedListener {
        void onChoice(int itemId);
    }

    private int selectedId = View.NO_ID;
    private OnItemSelectedListener selectedListener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public int getSelectedItemId() {
        return selectedId;
    }

    public void setSelectedItemId(int id) {
        if (id == selectedId) return;
        selectedId = id;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(getChildAt(i).getId() == id);
        if (selectedListener != null) selectedListener.onChoice(id);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("selected", selectedId);
        return state;
    }

    /** Restores the selection without a listener call. */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        selectedId = bundle.getInt("selected");
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(getChildAt(i).getId() == selectedId);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setSelectedItemId(v.getId()));
        // The first item starts selected, without a listener call.
        if (selectedId == View.NO_ID) {
            selectedId = child.getId();
            child.setSelected(true);
        }
    }
}
