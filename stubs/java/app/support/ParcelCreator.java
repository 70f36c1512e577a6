// Stands in for the merged Parcelable creator of the library; mode 10 creates a SparseArraySavedState.
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import ui.state.SparseArraySavedState;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    private final int mode;

    public ParcelCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        if (mode != 10) throw new IllegalStateException("No creator for mode " + mode);
        return new SparseArraySavedState(source, loader);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new SparseArraySavedState[size];
    }
}
