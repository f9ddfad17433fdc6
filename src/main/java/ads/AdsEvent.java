/*
 * Holds one immutable name that identifies an ads or consent event.
 */
package ads;

/**
 * Stand-in (ads are not served): an event from the ads/consent SDK.
 */
public class AdsEvent {
    public final String name;

    public AdsEvent(String name) {
        this.name = name;
    }
}
