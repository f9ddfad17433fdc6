/*
 * Bundles a session type number, a PracticeType mode and a QuestionSelectionStrategy into one
 * value that can be written to and rebuilt from a Parcel. The private constructor reads the fields
 * in exactly the order writeToParcel writes them: the strategy as a nested parcelable, the mode as
 * a Serializable, then the type int. equals and hashCode use all three fields.
 */
package uk.co.dalsanor.learn2;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionStrategy implements Parcelable {
    public static final Creator<SessionStrategy> CREATOR = new Creator<SessionStrategy>() {
        @Override
        public SessionStrategy createFromParcel(Parcel in) {
            return new SessionStrategy(in);
        }

        @Override
        public SessionStrategy[] newArray(int size) {
            return new SessionStrategy[size];
        }
    };
    private final PracticeType mode;
    public final QuestionSelectionStrategy selectionStrategy;
    /**
     * type is public and mutable but feeds equals and hashCode, so it must not change while the
     * object is a key in a hashed collection.
     */
    public int type;

    public SessionStrategy(int type, PracticeType mode, QuestionSelectionStrategy selectionStrategy) {
        this.type = type;
        this.mode = mode;
        this.selectionStrategy = selectionStrategy;
    }

    private SessionStrategy(Parcel in) {
        // The strategy's class loader is needed to find its concrete class; a null written by
        // writeParcelable reads back as null.
        selectionStrategy = in.readParcelable(QuestionSelectionStrategy.class.getClassLoader());
        // The cast must match what writeSerializable stored; a null mode round-trips as null.
        mode = (PracticeType) in.readSerializable();
        type = in.readInt();
    }

    public QuestionSelectionStrategy getSelectionStrategy() {
        return selectionStrategy;
    }

    public PracticeType getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SessionStrategy that = (SessionStrategy) o;

        //noinspection SimplifiableIfStatement
        if (type != that.type) return false;
        // mode is compared by identity with !=, not with equals.
        if (mode != that.mode) return false;
        return selectionStrategy != null ? selectionStrategy.equals(that.selectionStrategy) :
                that.selectionStrategy == null;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over mode, strategy and type, with a null field counting as 0.
        int result = mode != null ? mode.hashCode() : 0;
        result = 31 * result + (selectionStrategy != null ? selectionStrategy.hashCode() : 0);
        result = 31 * result + (type);
        return result;
    }

    @Override
    public String toString() {
        // Only the strategy and type appear in the text.
        return "SessionStrategy{" +
                "mSelectionStrategy=" + selectionStrategy +
                ", mType=" + type +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeParcelable(selectionStrategy, 0);
        dest.writeSerializable(mode);
        dest.writeInt(type);
    }
}
