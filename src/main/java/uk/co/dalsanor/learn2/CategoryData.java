/*
 * Holds an immutable category record of a title, count and index, comparable by value and passable
 * in a Parcel. equals() and hashCode() use all three fields, with a null-safe title.
 * writeToParcel() writes title, count, then index, and the Parcel constructor reads them back in
 * that exact order.
 */
package uk.co.dalsanor.learn2;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryData implements Parcelable {

    public final String title;
    public final int count;
    public final int index;

    public CategoryData(String title, int count, int index) {
        this.title = title;
        this.count = count;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryData that = (CategoryData) o;

        if (count != that.count) return false;
        if (index != that.index) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash; a null title counts as 0, so title null, count 2 and
        // index 3 give (0*31+2)*31+3 = 65.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + count;
        result = 31 * result + index;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeInt(this.index);
    }

    /**
     * Field order here has to match writeToParcel(), or the count and index values would be
     * swapped or misread.
     */
    protected CategoryData(Parcel in) {
        this.title = in.readString();
        this.count = in.readInt();
        this.index = in.readInt();
    }

    public static final Parcelable.Creator<CategoryData> CREATOR = new Parcelable.Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel source) {
            return new CategoryData(source);
        }

        @Override
        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };
}
