/*
 * Adds a fixed duration to Stopwatch and derives the remaining time from Stopwatch's elapsed time.
 * It is Parcelable and writes the duration after Stopwatch's fields.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stopwatch with a fixed duration: it reports the time left (duration minus the time counted so far, which may go
 * below zero once the time is up).
 */
public class CountDownTimer extends Stopwatch implements ICountDownTimer {
    private final long durationMillis;

    public CountDownTimer(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public long getElapsedMillis() {
        return getElapsedTime();
    }

    @Override
    public long getRemainingTime() {
        // Example: a duration of 60000 and an elapsed time of 65000 give -5000.
        return durationMillis - getElapsedTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after super's fields, and the Parcel constructor reads in the same order;
        // changing one without the other misreads the values.
        dest.writeLong(durationMillis);
    }

    protected CountDownTimer(Parcel in) {
        super(in);
        durationMillis = in.readLong();
    }

    /**
     * Android looks up this CREATOR field to rebuild the timer from a Parcel.
     */
    public static final Parcelable.Creator<CountDownTimer> CREATOR = new Parcelable.Creator<CountDownTimer>() {
        @Override
        public CountDownTimer createFromParcel(Parcel source) {
            return new CountDownTimer(source);
        }

        @Override
        public CountDownTimer[] newArray(int size) {
            return new CountDownTimer[size];
        }
    };

    @Override
    public String toString() {
        return "CountDownTimer{duration=" + durationMillis + ", " + super.toString() + "}";
    }
}
