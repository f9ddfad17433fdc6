/*
 * Wraps one identifier string, filled from an XML element's text or from a Parcel, and compares
 * and hashes Guids by that string alone. Only setValue passes input through GuidFormat.normalise.
 * The public field, the Parcel constructor and writeToParcel store and copy the string unchanged.
 */
package uk.co.dalsanor.mathete.model;

import android.os.Parcel;
import android.os.Parcelable;

import util.GuidFormat;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Unique identifier stored as the text content of an XML element.
 */
@Root(strict = false)
public class Guid implements Parcelable {
    @SuppressWarnings("unused")
    public static final Creator<Guid> CREATOR = new Creator<>() {
        @Override
        public Guid createFromParcel(Parcel in) {
            return new Guid(in);
        }

        @Override
        public Guid[] newArray(int size) {
            return new Guid[size];
        }
    };

    @Text
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = GuidFormat.normalise(value);
    }

    @SuppressWarnings("unused")
    public Guid() {

    }

    /**
     * Assigns the field directly, so a value read from a Parcel is not normalised again.
     */
    private Guid(Parcel in) {
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Uses instanceof rather than a class check, so an instance of a subclass with the same
        // value also counts as equal.
        if (!(o instanceof Guid)) {
            return false;
        }
        Guid other = (Guid)o;
        // Two Guids that both have null values are equal.
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only value takes part, matching equals. A null value gives 31, and "x" gives 31 +
        // "x".hashCode().
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Returns null when no value is set.
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

}
