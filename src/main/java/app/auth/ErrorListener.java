/*
 * Callback that receives exceptions from failed SOAP calls in place of the caller.
 */
package app.auth;

public interface ErrorListener {
    public void onError(Exception error);
}
