/*
 * Saves a SparseArray of Parcelables with the superclass state: writeToParcel writes the count, a
 * key array and a value array, and the parcel constructor reads them back in the same order.
 */
package ui.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.savedstate.SavedStateBase;
import app.support.ParcelCreator;

public final class SparseArraySavedState extends SavedStateBase {
    public SparseArray items;
    public static final Parcelable.Creator<SparseArraySavedState> CREATOR = new ParcelCreator(10);

    public SparseArraySavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int size = parcel.readInt();
        // readIntArray fills an existing array and needs its length to match the written one, so
        // the count read first sizes it.
        int[] keys = new int[size];
        parcel.readIntArray(keys);
        Parcelable[] values = parcel.readParcelableArray(classLoader);
        this.items = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            this.items.append(keys[i], values[i]);
        }
    }

    /**
     * Here items stays null until a caller sets it.
     */
    public SparseArraySavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        SparseArray sparseArray = this.items;
        // A null items map is written as count 0, so reading it back gives an empty SparseArray,
        // not null.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int j = 0; j < size; j++) {
            keys[j] = this.items.keyAt(j);
            // Every value must be Parcelable, or this cast fails while writing.
            values[j] = (Parcelable) this.items.valueAt(j);
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(values, i);
    }
}
