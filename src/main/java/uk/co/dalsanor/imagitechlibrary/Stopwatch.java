/*
 * Accumulating stopwatch driven by SystemClock.elapsedRealtime, which keeps counting during deep
 * sleep. start records baseTime. stop adds the time since baseTime to elapsedTime, so start/stop
 * pairs add up across runs. getElapsedTime adds the current run while running. Being Parcelable
 * lets the state be stored in a Bundle and restored.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class Stopwatch implements Parcelable, IStopwatch {
    private long elapsedTime;
    private long baseTime;
    private boolean running;

    public Stopwatch() {
    }

    @Override
    public long getElapsedTime() {
        // For example, with elapsedTime 3000, baseTime 10000 and a clock reading of 10500 while
        // running, the result is 3500.
        long elapsed = isRunning()
                ? (getElapsedRealtime() - baseTime)
                : 0;

        return elapsedTime + elapsed;
    }

    /**
     * Every clock read goes through here, so overriding it changes the clock for start, stop and
     * getElapsedTime together.
     */
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * This changes only the flag and records no base time; start and stop keep baseTime in step.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void start() {
        // A second start while running is ignored, so the base time of the current run is kept.
        if (!isRunning()) {
            baseTime = getElapsedRealtime();
            setRunning(true);
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            long delta = getElapsedRealtime() - baseTime;
            elapsedTime += delta;
            setRunning(false);
        }
    }

    @Override
    public String toString() {
        return "Stopwatch{" +
                "mElapsedTime=" + elapsedTime +
                ", mBase=" + baseTime +
                ", mRunning=" + running +
                '}';
    }

    /**
     * Write order must match the read order in the Parcel constructor. baseTime is an
     * elapsedRealtime reading, which only means something within the same boot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.elapsedTime);
        dest.writeLong(this.baseTime);
        dest.writeByte(this.running ? (byte) 1 : (byte) 0);
    }

    protected Stopwatch(Parcel in) {
        this.elapsedTime = in.readLong();
        this.baseTime = in.readLong();
        this.running = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Stopwatch> CREATOR = new Parcelable.Creator<Stopwatch>() {
        @Override
        public Stopwatch createFromParcel(Parcel source) {
            return new Stopwatch(source);
        }

        @Override
        public Stopwatch[] newArray(int size) {
            return new Stopwatch[size];
        }
    };
}
