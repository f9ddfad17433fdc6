// Stand-in for exomedia's VideoView (exomedia not served): the members the app calls, over android.widget.VideoView,
// with a preview image shown until playback starts and optional VideoControls on top.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import listeners.OnCompletionListener;
import listeners.OnPreparedListener;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView video;
    private final ImageView previewImageView;
    private VideoControls controls;
    private Uri videoUri;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Playback goes through the platform android.widget.VideoView and MediaPlayer. Exomedia's
        // VideoView plays through ExoPlayer.
        video = new android.widget.VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewImageView = new ImageView(context);
        previewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (controls != null) {
                    controls.finishLoading();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here, so android.widget.VideoView shows no dialog of its own.
                android.util.Log.w("VideoView", "Playback error " + what + "/" + extra + " for " + videoUri);
                if (controls != null) {
                    controls.finishLoading();
                }
                // Errors are only logged and end the loading state. This stub offers callers no
                // error listener, unlike exomedia's VideoView, which has setOnErrorListener.
                return true;
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controls != null) {
                    controls.updatePlaybackState(false);
                    controls.show();
                }
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    public void setControls(VideoControls controls) {
        if (this.controls != null) {
            removeView(this.controls);
        }
        this.controls = controls;
        if (controls != null) {
            controls.setVideoView(this);
            addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (controls != null && ev.getAction() == MotionEvent.ACTION_UP) {
            if (controls.isVisible()) {
                controls.hide();
            } else {
                controls.show();
            }
        }
        return false;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        if (controls != null) {
            controls.showLoading(true);
        }
        video.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void start() {
        previewImageView.setVisibility(View.GONE);
        video.start();
        if (controls != null) {
            controls.updatePlaybackState(true);
            controls.hide();
        }
    }

    public void pause() {
        video.pause();
        if (controls != null) {
            controls.updatePlaybackState(false);
            controls.show();
        }
    }

    public void seekTo(long milliSeconds) {
        video.seekTo((int) milliSeconds);
    }
}
