/*
 * Simple XML fills the public fields from an Entry element's attributes, and Parcelable lets
 * entries be passed through Bundles. The parcel writes and reads the three fields in the same
 * order: title, keywords, path.
 */
package uk.co.dalsanor.searchabledocuments;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One entry of a document's index: its title, the keywords it is found by, and the page path
 * relative to the document's base URL. Read from {@code <Entry title=".." keywords=".." path=".."/>}.
 */
@Root(name = "Entry", strict = false)
public class BookIndexEntry implements Parcelable {
    /**
     * With required = false, Simple XML leaves title or keywords null when the attribute is
     * missing. Path has no such flag, so an Entry without a path attribute fails to parse. strict
     * = false lets unknown attributes and elements through.
     */
    @Attribute(required = false)
    public String title;
    @Attribute(required = false)
    public String keywords;
    @Attribute
    public String path;

    /**
     * Simple XML uses this no-argument constructor before it sets the fields.
     */
    public BookIndexEntry() {
    }

    public BookIndexEntry(String title, String keywords, String path) {
        this.title = title;
        this.keywords = keywords;
        this.path = path;
    }

    /**
     * This must read in the order writeToParcel writes. If one order changes without the other,
     * the field values get swapped.
     */
    protected BookIndexEntry(Parcel in) {
        title = in.readString();
        keywords = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(keywords);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // Zero because the parcelled content holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<BookIndexEntry> CREATOR = new Creator<BookIndexEntry>() {
        @Override
        public BookIndexEntry createFromParcel(Parcel in) {
            return new BookIndexEntry(in);
        }

        @Override
        public BookIndexEntry[] newArray(int size) {
            return new BookIndexEntry[size];
        }
    };

    /** The grid of results shows each entry by its title. */
    @Override
    public String toString() {
        // An entry parsed without a title returns null here.
        return title;
    }
}
