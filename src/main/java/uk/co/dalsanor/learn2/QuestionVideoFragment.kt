/*
 * Plays a question's video in a VideoPlayerFragment with custom controls and reports the end of
 * viewing to one VideoCompletionListener. The listener fires when playback completes, when the
 * controls' close button is pressed, or when notifyCompletion is called. Playback starts by itself
 * only in landscape. The factory stores the video url, the thumbnail uri and a false
 * start_when_ready flag as arguments. onViewCreated loads a non-empty thumbnail into the preview
 * image with Picasso.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prometric.odtt.R
import com.squareup.picasso.Picasso

class QuestionVideoFragment : VideoPlayerFragment() {

    /**
     * Set this before createControls runs. The controls copy the reference when they are created,
     * so a later setVideoCompletionListener does not reach the close button.
     */
    private var completionListener: VideoCompletionListener? = null

    private var controls: QuestionVideoControls? = null

    override fun createControls(): com.devbrackets.android.exomedia.ui.widget.VideoControls {
        // requireActivity throws if the fragment is not attached when the controls are built.
        val controls = QuestionVideoControls(requireActivity())
        this.controls = controls
        controls.listener = completionListener
        return controls
    }

    /**
     * Read from the current configuration; in portrait the user must start playback.
     */
    override fun shouldAutoStart() =
        requireContext().resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE

    override fun onPlaybackReady() {
        super.onPlaybackReady()
        // controls is null before createControls has run, and then only the superclass reacts.
        controls?.finishLoading()
    }

    fun notifyCompletion() {
        completionListener?.onCompletion()
    }

    fun setVideoCompletionListener(listener: VideoCompletionListener) {
        completionListener = listener
    }


    interface VideoCompletionListener {
        fun onCompletion()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_question_video, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoView.setOnCompletionListener {
            completionListener?.onCompletion()
        }
        val thumbUri = requireArguments().getString("thumb_uri")
        thumbUri?.let {
            if (it.isNotEmpty()) {
                Picasso.get().load(thumbUri).into(videoView.previewImageView)
            }
        }
    }

    /**
     * Play/pause controls with a close button that reports completion, and a top fade that is
     * hidden while loading.
     */
    class QuestionVideoControls(
        context: Context
    ) : VideoPlayerFragment.PlayPauseControls(context) {

        lateinit var topVideoFade: View
        lateinit var btnClose: View

        var listener: VideoCompletionListener? = null

        override fun showLoading(visible: Boolean) {
            // Repeated calls while already loading are ignored; when loading begins, the top fade
            // is hidden.
            if (!isLoading) {
                super.showLoading(visible)
                if (visible) {
                    setTopFadeVisible(false)
                }
            }
        }

        override fun getLayoutResource() =
            R.layout.case_study_video_controls

        override fun animateVisibility(visible: Boolean) {
            super.animateVisibility(visible)
            // The top fade follows the controls' visibility through a FadeVisibilityAnimation of
            // duration 300, except while loading, when it is not animated.
            if (!isLoading) {
                topVideoFade.startAnimation(
                    FadeVisibilityAnimation(topVideoFade, visible, 300)
                )
            }
        }

        /**
         * topVideoFade and btnClose are lateinit and assigned here, so showLoading, animateVisibility
         * and finishLoading must not touch them before retrieveViews has run.
         */
        override fun retrieveViews() {
            super.retrieveViews()
            topVideoFade = findViewById(R.id.top_video_fade)
            btnClose = findViewById(R.id.button_close)
            btnClose.setOnClickListener {
                listener?.onCompletion()
            }
        }

        override fun finishLoading() {
            super.finishLoading()
            // super.finishLoading runs first; the top fade is shown again only if isLoading is
            // still true afterwards.
            if (isLoading) {
                setTopFadeVisible(true)
            }
        }
        
        private fun setTopFadeVisible(visible: Boolean) {
            topVideoFade.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    companion object Factory {
        /**
         * videoUrl may be null. thumbUri is stored as given, and onViewCreated skips loading it
         * when it is empty.
         */
        fun newInstance(videoUrl: String?, thumbUri: String): QuestionVideoFragment {
            val bundle = Bundle()
            bundle.putString("video_url", videoUrl)
            bundle.putString("thumb_uri", thumbUri)
            bundle.putBoolean("start_when_ready", false)
            return QuestionVideoFragment().apply {
                arguments = bundle
            }
        }
    }

}
