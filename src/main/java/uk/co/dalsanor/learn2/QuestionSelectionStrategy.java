/*
 * Immutable value that holds a strategy type number, a requested size and a Bundle of arguments,
 * and is passed between components as a Parcelable. Equality compares the two ints and the
 * bundles' contents through GeneralUtils.bundlesEqual. The Parcel form stores the bundle first,
 * then the type, then the size, and the private constructor reads them in that order.
 */
package uk.co.dalsanor.learn2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import uk.co.dalsanor.imagitechlibrary.GeneralUtils;

public class QuestionSelectionStrategy implements Parcelable {
    /**
     * Stored and returned by reference with no copy, so changes a caller makes to this bundle are
     * seen by this object and affect equality.
     */
    private final Bundle arguments;
    private final int strategyType;
    private final int requestedSize;

    public QuestionSelectionStrategy(int strategyType, int requestedSize, Bundle arguments) {
        this.strategyType = strategyType;
        this.requestedSize = requestedSize;
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public int getRequestedSize() {
        return requestedSize;
    }

    public int getStrategyType() {
        return strategyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        QuestionSelectionStrategy that = (QuestionSelectionStrategy) o;

        if (strategyType != that.strategyType) return false;
        if (requestedSize != that.requestedSize) return false;
        // Null arguments equal only null arguments; otherwise bundle contents are compared, not
        // references.
        if (arguments != null) {
            if (!GeneralUtils.bundlesEqual(arguments, that.arguments)) {
                return false;
            }
        } else if (that.arguments != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Bundle hashes by identity; equal bundles hold the same keys, so the key set is hashed.
        int result = arguments != null ? arguments.keySet().hashCode() : 0;
        result = 31 * result + strategyType;
        result = 31 * result + requestedSize;
        return result;
    }

    @Override
    public String toString() {
        // The printed labels carry an "m" prefix that the field names lack.
        return "QuestionSelectionStrategy{" +
                "mArguments=" + arguments +
                ", mStrategyType=" + strategyType +
                ", mRequestedSize=" + requestedSize +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: bundle, strategy type, requested size.
        dest.writeBundle(this.arguments);
        dest.writeInt(this.strategyType);
        dest.writeInt(this.requestedSize);
    }


    private QuestionSelectionStrategy(Parcel in) {
        // The class loader is passed so Parcelable values inside the bundle can be rebuilt from
        // the app's classes.
        ClassLoader loader = this.getClass().getClassLoader();
        this.arguments = in.readBundle(loader);
        this.strategyType = in.readInt();
        this.requestedSize = in.readInt();
    }

    public static final Parcelable.Creator<QuestionSelectionStrategy> CREATOR =
            new Parcelable.Creator<QuestionSelectionStrategy>() {
                @Override
                public QuestionSelectionStrategy createFromParcel(Parcel source) {
                    return new QuestionSelectionStrategy(source);
                }

                @Override
                public QuestionSelectionStrategy[] newArray(int size) {
                    return new QuestionSelectionStrategy[size];
                }
            };
}
