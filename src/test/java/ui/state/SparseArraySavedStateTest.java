/*
 * Writes a SparseArraySavedState holding two Bundles to a Parcel and reads it back through
 * CREATOR, checking size, key order and contents.
 */
package ui.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparseArraySavedStateTest {

    @Test
    public void survivesParcelRoundTrip() {
        SparseArraySavedState state = new SparseArraySavedState(AbsSavedState.EMPTY_STATE);
        state.items = new SparseArray<>();
        Bundle first = new Bundle();
        first.putString("text", "a");
        state.items.put(7, first);
        state.items.put(3, new Bundle());
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading from the write position would find no data.
        parcel.setDataPosition(0);

        SparseArraySavedState copy = SparseArraySavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(2, copy.items.size());
        // Key 3 comes first even though 7 was put first, because SparseArray keeps its keys
        // sorted.
        assertEquals(3, copy.items.keyAt(0));
        assertEquals("a", ((Bundle) copy.items.get(7)).getString("text"));
    }
}
