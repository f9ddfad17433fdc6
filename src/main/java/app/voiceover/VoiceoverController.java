/*
 * Plays voiceover audio through an AudioPlayer, either one item at a time or by walking a
 * VoiceoverPlaylist item by item. prepare() must run first: it creates the player and the two
 * completion callbacks, and every play method returns early while the player is null.
 * startPlayback fills the playlist and installs ChainedStopCallback, so each finished item resets
 * the player and asks the playlist to play the next one through playItem. playItemWithStop
 * installs PlayerStopCallback instead, so playback ends after one item. The PlaybackListener hears
 * about each started item and each stop.
 */
package app.voiceover;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import connectivity.NetworkUtils;
import listeners.OnCompletionListener;
import listeners.OnErrorListener;
import listeners.OnPreparedListener;
import logging.Logger;
import player.AudioPlayer;
import text.Messages;

public abstract class VoiceoverController<Data, Extra, What> {

    protected final Context context;

    protected AudioPlayer player;

    protected PlaybackListener<What> listener;

    /**
     * Must be assigned before prepare() for chained playback, because prepare() hands the current
     * value to ChainedStopCallback.
     */
    public VoiceoverPlaylist<Data, Extra, What> playlist;

    /**
     * Completion callback for playlist playback, rebuilt by each prepare() call.
     */
    protected ChainedStopCallback resumeCallback;

    /**
     * Completion callback that ends playback after a single item, rebuilt by each prepare() call.
     */
    protected PlayerStopCallback stopCallback;

    protected UrlBuilder<Data, Extra, What> urlBuilder;

    /**
     * Set after the first volume check in playItem so onLowVolume fires at most once per
     * controller.
     */
    protected boolean volumeChecked;

    public VoiceoverController(PlaybackListener<What> listener,
                               UrlBuilder<Data, Extra, What> urlBuilder, Context context) {
        this.listener = listener;
        this.urlBuilder = urlBuilder;
        this.context = context;
    }

    public void pauseIfPlaying() {
        try {
            if (player != null && player.isPlaying()) {
                pause();
            }
        } catch (IllegalStateException e) {
            Logger.warn(e, "Problem pausing voiceover");
        }
    }

    /**
     * Calling this again releases the old player first, so only one player is held at a time; the
     * callbacks are rebuilt because they refer to the new player.
     */
    public void prepare() {
        if (this.player != null) {
            this.player.release();
        }
        this.player = new AudioPlayer(context);
        stopCallback = new PlayerStopCallback(listener, player);
        player.setCompletionListener(stopCallback);
        this.player.setErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                Logger.error(e, "Cannot playback voiceover");
                if (listener != null) {
                    listener.onStopped();
                }
                // Returning false reports the error as unhandled to the player.
                return false;
            }
        });
        this.player.setPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared() {
                // Reads the field at call time, so a release() that nulls the field before
                // preparation finishes means nothing is played.
                AudioPlayer current = VoiceoverController.this.player;
                if (current != null) {
                    current.play();
                }
            }

        });
        resumeCallback = new ChainedStopCallback(playlist, listener, this.player);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // After release, only prepare() makes playback possible again, because the play methods
        // return early on a null player. The listener is kept for the player prepare() makes.
    }

    protected void showToast() {
        Toast.makeText(context, Messages.VOICEOVER_ERROR, Toast.LENGTH_LONG).show();
    }

    /**
     * Also resets the playlist and removes the completion listener, so a completion that arrives
     * after a stop neither chains nor reports again; the play methods install a listener again
     * afterwards.
     */
    public void stop() {
        if (player != null) {
            try {
                player.reset();
            } catch (IllegalStateException e) {
                Logger.warn(e, "Couldn't reset audio player");
            }
            if (listener != null) {
                listener.onStopped();
            }
            if (playlist != null) {
                playlist.reset();
            }
            // Callers that resume playback must install a completion listener again, as
            // startPlayback and playItemWithStop do.
            player.setCompletionListener(null);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Needs a non-null playlist. The playlist starts at index -1, so the onCompletion call at the
     * end advances it to 0 and plays the first item. When data is null, reloadItems keeps the
     * items loaded earlier.
     */
    public void startPlayback(Data data, Extra extra) {
        if (player == null) {
            return;
        }
        // stop() clears the playlist's data and extra, so the new values are set only after it.
        stop();
        playlist.reset();
        playlist.setExtra(extra);
        playlist.setCurrentData(data);
        playlist.reloadItems();
        // Set after stop(), which removed the previous listener, so each finished item moves the
        // playlist on.
        player.setCompletionListener(resumeCallback);
        playlist.onCompletion();
    }

    /**
     * Called by the playlist for each item and by playItemWithStop. When offline it shows a toast
     * and returns without telling the listener, so no start or stop is reported for that item.
     */
    protected void playItem(What item, Data data, Extra extra) {
        if (player == null) {
            return;
        }
        if (!NetworkUtils.isOnline(context)) {
            showToast();
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Warn about a low media volume only once per controller
        if (!volumeChecked) {
            // Example: a media volume of 4 out of 15 gives about 0.27, below 0.33, so onLowVolume
            // runs; the check happens only the first time, whatever the result.
            if (current / max < 0.33) {
                onLowVolume();
            }
            volumeChecked = true;
        }
        if (listener != null) {
            listener.onItemStarted(item);
        }
        String url = urlBuilder.buildUrl(data, extra, item);
        Logger.debug("Voice-over URL: %s", url);
        try {
            // The player is reset before a new data source is set; a failure here is only logged,
            // and the listener has already been told the item started.
            player.reset();
            Uri uri = Uri.parse(url);
            player.setDataSource(uri);
            player.play();
        } catch (Exception e) {
            Logger.error(e, "Problem resetting and playing voiceover");
        }
    }

    /**
     * Plays exactly one item: stop() ends any playlist run, and stopCallback resets the player and
     * reports a stop when the item finishes, without advancing the playlist.
     */
    public void playItemWithStop(What item, Data data, Extra extra) {
        if (player == null) {
            return;
        }
        stop();
        player.setCompletionListener(stopCallback);
        playItem(item, data, extra);
    }

    public abstract void onLowVolume();

    /**
     * Resets the player and reports a stop when a single item finishes; weak references mean the
     * callback holds neither object alive and does nothing once the player is gone.
     */
    protected static class PlayerStopCallback
            implements OnCompletionListener {

        private final WeakReference<PlaybackListener> listenerRef;
        private final WeakReference<AudioPlayer> playerRef;

        public PlayerStopCallback(PlaybackListener listener, AudioPlayer player) {
            super();
            listenerRef = new WeakReference<PlaybackListener>(listener);
            playerRef = new WeakReference<AudioPlayer>(player);
        }

        @Override
        public void onCompletion() {
            final AudioPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            player.reset();
            final PlaybackListener listener = listenerRef.get();
            if (listener == null) {
                return;
            }
            listener.onStopped();
        }

    }

    // Resets the player, reports the stop and moves the playlist on to its next item
    static class ChainedStopCallback
            implements OnCompletionListener {

        /**
         * All three references are weak, so the callback does not keep the listener, playlist or
         * player alive.
         */
        private final WeakReference<PlaybackListener> listenerRef;

        private final WeakReference<VoiceoverPlaylist> playlistRef;
        private final WeakReference<AudioPlayer> playerRef;

        public ChainedStopCallback(VoiceoverPlaylist playlist, PlaybackListener listener,
                                   AudioPlayer player) {
            super();
            this.playlistRef = new WeakReference<VoiceoverPlaylist>(playlist);
            listenerRef = new WeakReference<PlaybackListener>(listener);
            playerRef = new WeakReference<AudioPlayer>(player);
        }

        @Override
        public void onCompletion() {
            final AudioPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            player.reset();
            final PlaybackListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStopped();
            }
            // Playlist onCompletion advances the index and calls playItem again, which sets this
            // callback's player playing; the chain ends when the playlist runs past its last item.
            final VoiceoverPlaylist playlist = playlistRef.get();
            if (playlist == null) {
                return;
            }
            playlist.onCompletion();
        }

    }

}
