// Stand-in for exomedia's OnCompletionListener (exomedia not served): told when playback reaches the end.
package listeners;

public interface OnCompletionListener {
    void onCompletion();
}
