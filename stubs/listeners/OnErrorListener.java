// Stand-in for exomedia's OnErrorListener (exomedia not served): told when playback fails; true = handled.
package listeners;

public interface OnErrorListener {
    boolean onError(Exception e);
}
