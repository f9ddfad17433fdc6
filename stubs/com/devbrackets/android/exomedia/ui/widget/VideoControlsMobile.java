// Stand-in for exomedia's VideoControlsMobile (exomedia not served): fades the controls in and out and shows a
// spinner while loading.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;

public abstract class VideoControlsMobile extends VideoControls {

    public VideoControlsMobile(Context context) {
        super(context);
    }

    @Override
    protected void animateVisibility(boolean toVisible) {
        if (isVisible == toVisible) {
            return;
        }
        if (!isLoading) {
            // Only the play/pause button fades here. Exomedia's VideoControlsMobile animates its
            // text and controls containers instead.
            playPauseButton.animate().alpha(toVisible ? 1f : 0f).setDuration(300).start();
        }
        isVisible = toVisible;
    }

    @Override
    public void showLoading(boolean initialLoad) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadingProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(initialLoad ? View.GONE : View.VISIBLE);
        playPauseButton.setEnabled(false);
        show();
    }

    @Override
    public void finishLoading() {
        if (!isLoading) {
            return;
        }
        isLoading = false;
        loadingProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setEnabled(true);
        updatePlaybackState(videoView != null && videoView.isPlaying());
    }
}
