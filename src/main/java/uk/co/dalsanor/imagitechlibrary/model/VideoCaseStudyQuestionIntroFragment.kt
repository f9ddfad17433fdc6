/*
 * Shows the intro screen for a video case study; its play button starts no video itself but asks
 * the hosting QuestionActivity to move to the next question.
 */
package uk.co.dalsanor.imagitechlibrary.model

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.prometric.odtt.R
import uk.co.dalsanor.learn2.QuestionActivity

class VideoCaseStudyQuestionIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_case_study_question_intro, container, false).apply {
            findViewById<Button>(R.id.button_intro_play_video).setOnClickListener { view -> onPlayVideoClicked(view) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The cast expects a QuestionActivity host; any other host throws a ClassCastException.
     */
    private fun onPlayVideoClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        (requireActivity() as QuestionActivity).goToNextQuestion()
    }
}
