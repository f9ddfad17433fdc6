/*
 * Three states: no connection, a metered one, or an unmetered one.
 */
package network;

/**
 * The kind of connection the device has.
 */
public enum ConnectivityState {
    OFFLINE,
    METERED,
    UNMETERED
}
