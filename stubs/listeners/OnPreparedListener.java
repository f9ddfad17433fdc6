// Stand-in for exomedia's OnPreparedListener (exomedia not served): told when the media is ready to play.
package listeners;

public interface OnPreparedListener {
    void onPrepared();
}
