package selecttype;

/**
 * Lifecycle event helper held by the select-type screen; it records nothing.
 */
public class EventTracker {
}
