/*
 * Carries a category's name and its correct and total counts across a Parcel. writeToParcel writes
 * them as a string and two ints, and the Parcel constructor reads them back in that same order.
 */
package uk.co.dalsanor.mathete.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.quiz.ScoreBase;

public class CategoryScore extends ScoreBase implements Parcelable {
    public static final Parcelable.Creator<CategoryScore>    CREATOR = new Parcelable.Creator<>() {

        @Override
        public CategoryScore createFromParcel(Parcel in) {
            return new CategoryScore(in);
        }

        @Override
        public CategoryScore[] newArray(int size) {
            return new CategoryScore[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(correctCount);
        dest.writeInt(totalCount);
    }

    /**
     * Used when other code fills in the fields, rather than a Parcel.
     */
    public CategoryScore() {
    }
    public CategoryScore(Parcel source) {
        name = source.readString();
        correctCount = source.readInt();
        totalCount = source.readInt();
    }

}
