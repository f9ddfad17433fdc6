/*
 * Writes the bundle into a pooled Parcel and returns its dataSize in bytes. The Parcel is recycled
 * in finally, even if writing fails.
 */
package bundles;

import android.os.Bundle;
import android.os.Parcel;

/**
 * How many bytes a Bundle takes once parcelled (saved state is limited in size).
 */
public final class ParcelSizer {
    private ParcelSizer() {
    }

    public static int sizeOf(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
