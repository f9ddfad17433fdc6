/*
 * Shows a case-study question whose case study can carry a video, with a thumbnail and play
 * controls, and streams that video in a child player fragment on request. onViewCreated wires the
 * clicks and loads the thumbnail from bundled assets. startVideo checks connectivity, resolves a
 * media server on an IO thread and then, on the main thread, adds a QuestionVideoFragment into
 * question_container. An exam page can trigger playback through VideoCallbacks, which are
 * registered in onViewCreated and onStart and cleared in onStop along with pending lookups. When
 * playback completes, the player is removed and the activity is told to close the video view.
 */
package uk.co.dalsanor.imagitechlibrary.model

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.auth.AuthManager
import app.auth.AuthSoapClient
import app.auth.MediaUrlResolver
import com.prometric.odtt.R
import com.squareup.picasso.Picasso
import network.MeteredNetworkDialog
import network.ObservingActivity
import network.OfflineDialog
import uk.co.dalsanor.learn2.AppPreferences
import uk.co.dalsanor.learn2.CaseStudyQuestion
import uk.co.dalsanor.learn2.QuestionActivity
import uk.co.dalsanor.learn2.QuestionVideoFragment
import uk.co.dalsanor.learn2.TheoryQuestion
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class VideoCaseStudyQuestionFragment<QuestionPage : NormalQuestionPage<TheoryQuestion>> : CaseStudyQuestionFragment<QuestionPage>() {

    interface VideoCallbacks {
        fun onPlayRequested()
    }

    /**
     * Holds pending media-server lookups; clearing it in onStop drops any result that arrives
     * after the fragment has stopped, so no player is added then.
     */
    private val disposables = CompositeDisposable()
    lateinit var btnPlay: View
    lateinit var videoThumb: ImageView
    private lateinit var caseStudyContentContainer: View
    /**
     * Assigned in onViewCreated only when the case study has a video file name, as is
     * thumbFilename below.
     */
    private lateinit var videoFilename: String
    private lateinit var thumbFilename: String
    private var videoRequested = false

    override fun getHeaderLayoutRes() = R.layout.header_video_case_study_question

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_video_case_study_question, container, false)
        setupHeader(v)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun updateContainerOffset() {
    }

    override fun onStart() {
        super.onStart()
        registerVideoCallbacks()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
        if (questionPage is ExamQuestionPage<*>) {
            (questionPage as ExamQuestionPage<*>).setVideoCallbacks(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btnPlay = view.findViewById(R.id.button_play)
        videoThumb = view.findViewById(R.id.video_thumb)
        caseStudyContentContainer = view.findViewById(R.id.case_study_container)
        super.onViewCreated(view, savedInstanceState)
        questionPage?.let {
            getCaseStudyQuestion(it).caseStudy.videoFileName?.let { filename ->
                videoFilename = filename
                thumbFilename = "file:///android_asset/video_thumbs/${filename.substring(0, filename.indexOf("."))}_Thumb.jpg"
                // The play button and the whole content container both start the same video.
                btnPlay.setOnClickListener { view -> onPlayButtonClicked(filename, view) }
                caseStudyContentContainer.setOnClickListener { view -> onContainerClicked(filename, view) }
                Picasso.get().load(thumbFilename).into(videoThumb)
            }
        }

        // Registered here as well as in onStart, so the exam page has the callback as soon as the
        // view exists.
        registerVideoCallbacks()

    }

    /**
     * Falls back to the case study's own text when the base class gives null or empty text; the
     * cast expects the question to be a CaseStudyQuestion.
     */
    override fun getQuestionText(question: TheoryQuestion): String? {
        val text = super.getQuestionText(question)
        return if (TextUtils.isEmpty(text)) {
            (question as CaseStudyQuestion).caseStudy.text
        } else {
            text
        }
    }

    private fun onPlayButtonClicked(videoFilename: String, @Suppress("UNUSED_PARAMETER") view: View) {
        startVideo(videoFilename, thumbFilename)
    }

    private fun onContainerClicked(videoFilename: String, @Suppress("UNUSED_PARAMETER") view: View) {
        startVideo(videoFilename, thumbFilename)
    }

    /**
     * Plays with the file names saved in onViewCreated; the exam page reaches this through the
     * registered VideoCallbacks.
     */
    fun playStoredVideo() {
        startVideo(videoFilename, thumbFilename)
    }

    open fun startVideo(videoFilename: String, thumbFilename: String) {
        videoRequested = true
        val c = requireContext()
        // Offline mode should not be able to stream videos at all
        if (c is ObservingActivity) {
            if (!c.isOnline()) {
                val offlinePrompt = OfflineDialog.newInstance(R.string.dialog_message_menu_offline)
                offlinePrompt.show(childFragmentManager, "offline")
                return
            } else if (c.isOnMeteredNetwork() && isOnMobileData()) {
                val metered = MeteredNetworkDialog.newInstance(R.string.dialog_metered_network_stream_videos)
                metered.show(childFragmentManager, "metered")
                return
            }
        }

        // A new client and resolver are built for each play request.
        val authSoapClient = AuthSoapClient(c.applicationContext)
        val urlResolver =
            MediaUrlResolver(authSoapClient, AuthManager(c.applicationContext, authSoapClient, getString(R.string.app_name), "1.32.22"))

        // Runs on the main thread with a resolved server S; for "case1.mp4" the URL becomes
        // S/Videos/Theory/VideoCaseStudies/case1.mp4.
        val show: (mediaServer: String) -> Unit = { mediaServer ->
            val filename = videoFilename.substring(0, videoFilename.indexOf("."))
            val url = mediaServer + "/Videos/Theory/VideoCaseStudies/$filename.mp4"

            if (childFragmentManager.findFragmentById(R.id.question_container) == null) {
                // Reached only when question_container is empty, so repeated requests while a
                // player is shown add nothing; commitNow attaches the player before the activity
                // is told to open the video view.
                val fragment = QuestionVideoFragment.Factory.newInstance(url, thumbFilename)
                childFragmentManager.beginTransaction().add(R.id.question_container, fragment).commitNow()
                val page = questionPage
                // Once a player exists, the page's autoplay flag is turned off.
                if (page != null && page.data.getBoolean("csVideoAutoplay")) {
                    page.data.putBoolean("csVideoAutoplay", false)
                }
                // Only the fragment the user can currently see tells the activity to open the
                // video view.
                if (userVisibleHint) {
                    (requireActivity() as QuestionActivity).openVideoCaseStudy(questionPage as QuestionPage)
                }
            }

        }
        // The lookup runs on the IO scheduler and delivers on the main thread; an error is only
        // logged, so a failed lookup leaves the thumbnail in place with no player.
        disposables.add(
            Single.fromCallable { fetchMediaServer(urlResolver) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ deliverMediaServer(show, it) }, { Timber.e(it, "Problem getting the media server") })
        )
    }

    private fun fetchMediaServer(urlResolver: MediaUrlResolver): String {
        return urlResolver.resolveMediaUrl()
    }

    private fun deliverMediaServer(result: (mediaServer: String) -> Unit, mediaServer: String) {
        // A blank server is a failed lookup (already logged), so no player is added.
        if (mediaServer.isNotEmpty()) {
            result(mediaServer)
        }
    }

    private fun isOnMobileData(): Boolean {
        // True only when both preferences are off; allowing data for this session alone makes it
        // false and lets streaming go ahead on a metered network.
        return !AppPreferences.isDataConnectionAllowForSession(requireContext()) && !AppPreferences.isDataAlwaysAllowMeteredConnection(requireContext())
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is QuestionVideoFragment) {
            @Suppress("ReplaceSingleLineLet")
            childFragment.setVideoCompletionListener(object: QuestionVideoFragment.VideoCompletionListener {
                override fun onCompletion() {
                    childFragmentManager.findFragmentById(R.id.question_container)?.let { q ->
                        childFragmentManager.beginTransaction().remove(q).commitNow()
                    }
                    (requireActivity() as QuestionActivity).closeVideoCaseStudy(questionPage as QuestionPage)
                }
            })
        }
    }

    private fun registerVideoCallbacks() {
        if (questionPage is ExamQuestionPage<*>) {
            (questionPage as ExamQuestionPage<*>).setVideoCallbacks(object : VideoCallbacks {
                override fun onPlayRequested() {
                    playStoredVideo()
                }

            })
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Acts only when the fragment becomes visible and its view is shown, so the activity's
        // video view then matches whether a player is present.
        if (isVisibleToUser && isVisible) {
            if (childFragmentManager.findFragmentById(R.id.question_container) is QuestionVideoFragment) {
                (requireActivity() as QuestionActivity).openVideoCaseStudy(questionPage as QuestionPage)
            } else {
                (requireActivity() as QuestionActivity).closeVideoCaseStudy(questionPage as QuestionPage)
            }
        }
    }
}
