/*
 * An abstract on/off setting: hasFlag tells whether a value is stored and getFlag reads it. The
 * protected setFlag is reached from outside only through the final updateFlag.
 */
package config;

/** Reads and writes one stored on/off setting. */
public abstract class FlagAccessor {
    public abstract boolean getFlag();

    public abstract boolean hasFlag();

    protected abstract void setFlag(boolean flag);

    /** Public entry to setFlag for the classes that change the setting. */
    public final void updateFlag(boolean flag) {
        setFlag(flag);
    }
}
