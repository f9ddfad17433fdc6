/*
 * Base fragment that plays one video from the video_url argument and warns while the device is on
 * mobile data. onCreate reads the arguments and retains the instance. onViewCreated attaches
 * custom play and pause controls and sets the source; on preparation it restores the saved
 * position and starts playback if allowed. While resumed it watches the host activity's
 * connectivity updates, shows the warning on a connected mobile network and fades it after 5
 * seconds; the subscription is cleared in onStop.
 */
package uk.co.dalsanor.learn2;

import android.animation.Animator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.prometric.odtt.R;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import timber.log.Timber;
import listeners.OnPreparedListener;
import network.ObservingActivity;
import orientation.PlaybackPolicy;

public abstract class VideoPlayerFragment extends Fragment {
    protected VideoView videoView;
    protected View warningView;
    protected PlaybackPolicy playbackPolicy;
    /**
     * Fades the warning to transparent and only then sets it GONE, so onNext resets alpha to 1
     * before showing it again.
     */
    protected Runnable hideWarningTask = new Runnable() {
        @Override
        public void run() {
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (warningView != null) {
                        warningView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationStart(Animator animation) {}
            };

            warningView.animate().alpha(0.0f).setListener(listener);
        }
    };

    private String videoUrl;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Defaults to true and is replaced by the start_when_ready argument when arguments exist;
     * subclasses can override shouldAutoStart instead.
     */
    private boolean autoStart = true;

    protected com.devbrackets.android.exomedia.ui.widget.VideoControls createControls() {
        return new PlayPauseControls(requireActivity());
    }

    protected boolean canRotate() {
        return !ScreenOrientation.isSmallScreen(requireActivity());
    }

    protected boolean shouldAutoStart() {
        return autoStart;
    }

    protected void onPlaybackReady() {}

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // canRotate here returns true when ScreenOrientation does not report a small screen.
        playbackPolicy = new PlaybackPolicy(canRotate());

        if (getArguments() != null) {
            videoUrl = getArguments().getString("video_url");
            autoStart = getArguments().getBoolean("start_when_ready", true);
        }

        // Keeps this fragment object across configuration changes such as rotation, so videoUrl
        // and autoStart survive while the view is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        videoView.pause();
        if (warningView != null) {
            // Cancels a queued fade so it does not run while the fragment is paused; a mobile
            // connection reported after resuming posts it again.
            warningView.removeCallbacks(hideWarningTask);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The host activity must implement ObservingActivity or the cast throws
        // ClassCastException. Each resume adds a new observer, and onStop clears them.
        disposables.add(((ObservingActivity) activity).observeConnectivity().subscribeWith(new DisposableObserver<Connectivity>() {
            @Override
            public void onComplete() {}

            @Override
            public void onNext(Connectivity state) {
                // Show the mobile data warning only while on a connected mobile network
                if (state.type() == ConnectivityManager.TYPE_MOBILE && state.state() == NetworkInfo.State.CONNECTED) {
                    warningView.setVisibility(View.VISIBLE);
                    // Each mobile update posts another fade 5000 ms later, and alpha is reset to 1
                    // so that a warning which has already faded becomes visible again.
                    warningView.postDelayed(hideWarningTask, 5000);
                    warningView.setAlpha(1.0F);
                }
                else {
                    warningView.removeCallbacks(hideWarningTask);
                    warningView.setVisibility(View.GONE);
                }

                Timber.d("Connectivity changed: %s", state.toString());
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Problem getting connectivity changes");
            }
        }));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the playback position, which onPrepared reads back under the same key.
        outState.putLong("current_pos", videoView.getCurrentPosition());
    }

    @Override
    public void onStop() {
        super.onStop();

        disposables.clear();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        videoView = view.findViewById(R.id.video);
        warningView = view.findViewById(R.id.warning_mobile);
        super.onViewCreated(view, savedInstanceState);
        videoView.setControls(createControls());

        // The URI is set on a fresh start, or on a restore when the new view has no URI yet.
        if (savedInstanceState == null || videoView.getVideoUri() == null) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (videoView != null) {
                    // On a restore, the video seeks to the saved position before any auto start.
                    // onPlaybackReady runs even when videoView is null.
                    if (savedInstanceState != null) {
                        long currentPosition = savedInstanceState.getLong("current_pos");
                        videoView.seekTo(currentPosition);
                    }

                    if (shouldAutoStart()) {
                        videoView.start();
                    }
                }
                onPlaybackReady();
            }
        });
    }

    public static class PlayPauseControls extends com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile {
        public PlayPauseControls(Context context) {
            super(context);
            // Replaces the default play and pause icons with the app's drawables, while
            // getLayoutResource supplies the app's control layout.
            setupIcons(context);
        }

        private void setupIcons(Context context) {
            setPlayPauseDrawables(ContextCompat.getDrawable(context, R.drawable.ic_play), ContextCompat.getDrawable(context, R.drawable.ic_pause));
        }

        @Override
        protected int getLayoutResource() {
            return R.layout.video_controls;
        }
    }
}
