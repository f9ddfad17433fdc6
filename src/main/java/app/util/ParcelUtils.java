/*
 * Writes the list into a pooled Parcel and returns its size in bytes. The Parcel is recycled in
 * finally, even when writeList throws on an element it cannot write.
 */
package app.util;

import android.os.Parcel;

import java.util.List;

/**
 * Measures how many bytes a value takes once written to a Parcel (the saved-state limit is checked with it).
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static long getParcelSize(List<?> values) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeList(values);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
