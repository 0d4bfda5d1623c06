/*
 * A Parcelable saved state that carries a map from string keys to child Bundles along with the
 * parent state. writeToParcel writes the entry count, then all keys as a string array, then all
 * Bundles as a typed array. The parcel constructor reads them back in the same order and rebuilds
 * the map. CREATOR sends both parcel factory methods to that constructor, passing a null class
 * loader when none is given.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import collection.IndexedArrayMap;
import state.SavedStateBase;

public class SavedState extends SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new SavedState(in, loader);
                }

                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in, null);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };

    /**
     * Read by index through keyAt and valueAt when written, so key i is written alongside bundle
     * i.
     */
    public final IndexedArrayMap<String, Bundle> childStates;

    /**
     * Starts with an empty map; callers fill it after construction.
     */
    public SavedState(Parcelable superState) {
        super(superState);
        childStates = new IndexedArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + childStates
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The count must come first, because the reading constructor sizes both of its arrays from
        // it.
        int size = childStates.size;
        dest.writeInt(size);

        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];

        // Splits the entries into parallel arrays so that key i and bundle i stay aligned; an
        // empty map writes 0 followed by two empty arrays.
        for (int i = 0; i < size; i++) {
            keys[i] = childStates.keyAt(i);
            states[i] = childStates.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }

    /**
     * Must read in exactly the order writeToParcel wrote: parent state, count, keys, then bundles.
     * Any mismatch misaligns every later read.
     */
    SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        int size = source.readInt();
        String[] keys = new String[size];

        source.readStringArray(keys);
        Bundle[] states = new Bundle[size];

        source.readTypedArray(states, Bundle.CREATOR);
        // Created with the stored count as its capacity and filled pairwise, so each key receives
        // the bundle at the same index.
        childStates = new IndexedArrayMap<>(size);

        for (int i = 0; i < size; i++) {
            childStates.put(keys[i], states[i]);
        }
    }
}
