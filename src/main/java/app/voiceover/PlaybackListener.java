/*
 * Callback told when a voiceover item starts and when playback stops.
 */
package app.voiceover;

public interface PlaybackListener<What> {

    public void onStopped();

    public void onItemStarted(What item);

}
