// Stand-in for exomedia's AudioPlayer (exomedia not served): the members the voice-over code calls, over
// android.media.MediaPlayer. setDataSource starts an asynchronous prepare; play() starts playback as soon as the
// media is prepared (at once if it already is).
package player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import listeners.OnCompletionListener;
import listeners.OnErrorListener;
import listeners.OnPreparedListener;

public class AudioPlayer {

    private final Context context;
    private MediaPlayer mediaPlayer;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private boolean prepared;
    private boolean playWhenReady;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer = createPlayer();
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                startIfReady();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                playWhenReady = false;
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                prepared = false;
                playWhenReady = false;
                Exception e = new Exception("MediaPlayer error " + what + "/" + extra);
                if (errorListener != null) {
                    errorListener.onError(e);
                }
                // Returning true stops MediaPlayer from also calling the completion listener.
                return true;
            }
        });
        return mp;
    }

    private void startIfReady() {
        if (mediaPlayer != null && prepared && playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void setDataSource(Uri uri) {
        prepared = false;
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        }
    }

    /** Starts playback, or asks for it to start once preparing has finished. */
    public void play() {
        playWhenReady = true;
        startIfReady();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void reset() {
        prepared = false;
        playWhenReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void release() {
        prepared = false;
        playWhenReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }
}
