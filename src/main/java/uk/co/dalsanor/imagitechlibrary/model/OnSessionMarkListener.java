/*
 * Callback for when a whole session is marked or its marks are cleared.
 */
package uk.co.dalsanor.imagitechlibrary.model;

public interface OnSessionMarkListener {
    void onSessionMarked();
    void onSessionCleared();
}
