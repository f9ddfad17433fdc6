// Stand-in for exomedia's VideoControls (exomedia not served): the members the app's controls call or override.
// The controls inflate getLayoutResource() and add a play/pause button and a loading spinner of their own.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

public abstract class VideoControls extends FrameLayout {

    protected VideoView videoView;
    protected ImageButton playPauseButton;
    protected ProgressBar loadingProgressBar;
    protected Drawable playDrawable;
    protected Drawable pauseDrawable;
    protected boolean isVisible = true;
    protected boolean isLoading = false;

    public VideoControls(Context context) {
        super(context);
        setup(context);
    }

    protected void setup(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        // This stub creates the play/pause button in code and adds it over the inflated layout.
        // Exomedia's VideoControls instead finds that button by id inside its own layout.
        playPauseButton = new ImageButton(context);
        playPauseButton.setContentDescription("Play");
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(View.GONE);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retrieveViews();
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayPauseClick();
            }
        });
    }

    protected abstract int getLayoutResource();

    /** Looks up the views of the layout; subclasses call super first. */
    protected void retrieveViews() {
    }

    protected abstract void animateVisibility(boolean toVisible);

    public abstract void showLoading(boolean initialLoad);

    public abstract void finishLoading();

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setPlayPauseDrawables(Drawable playDrawable, Drawable pauseDrawable) {
        this.playDrawable = playDrawable;
        this.pauseDrawable = pauseDrawable;
        updatePlaybackState(videoView != null && videoView.isPlaying());
    }

    public void updatePlaybackState(boolean isPlaying) {
        Drawable d = isPlaying ? pauseDrawable : playDrawable;
        if (d != null) {
            playPauseButton.setImageDrawable(d);
        }
        playPauseButton.setContentDescription(isPlaying ? "Pause" : "Play");
    }

    protected void onPlayPauseClick() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    public void show() {
        if (!isVisible) {
            animateVisibility(true);
        }
    }

    public void hide() {
        if (isVisible && !isLoading) {
            animateVisibility(false);
        }
    }

    public boolean isVisible() {
        return isVisible;
    }
}
