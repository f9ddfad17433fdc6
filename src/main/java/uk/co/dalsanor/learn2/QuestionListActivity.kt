/*
 * Lists either least-seen or incorrectly answered questions, picked by the selection_type extra,
 * and lets the user choose how many to practise with a seek bar. Each onStart runs
 * SelectionLoadTask, which reads the questions off the main thread from the application's question
 * source. Back on the UI thread, it either shows the empty state or installs a new adapter, seek
 * bar listener and start button handler. Seek bar progress is a zero-based count: its max is the
 * list size minus one, and starting a session takes the first progress-plus-one question ids.
 * Views are looked up through a small cache keyed by id.
 */
package uk.co.dalsanor.learn2

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prometric.odtt.R
import java.lang.ref.WeakReference
import java.util.Locale

class QuestionListActivity : androidx.appcompat.app.AppCompatActivity() {

    /**
     * Maps view id to view. A lookup that finds nothing returns null and is not stored, so it is
     * searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun findView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    lateinit var repository: SubscriptionQuerySource
    lateinit var selectionType: QuestionSelectionType

    fun getIncorrectQuestions(): List<TheoryQuestion> {
        val incorrectStore = (application as LearnApplicationBase).mainComponent.questionSource
        return incorrectStore.mockQuestions
    }

    fun getLeastSeenQuestions(): List<TheoryQuestion> {
        val leastSeenStore = (application as LearnApplicationBase).mainComponent.questionSource
        return leastSeenStore.questions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)
        // Any value other than leastSeen, including a missing extra, selects the incorrect list.
        selectionType = if (intent.extras?.getString("selection_type") == "leastSeen") {
            QuestionSelectionType.LEAST_SEEN
        } else {
            QuestionSelectionType.INCORRECT
        }
        when (selectionType) {
            QuestionSelectionType.LEAST_SEEN -> setTitle(R.string.title_activity_least_seen)
            QuestionSelectionType.INCORRECT -> setTitle(R.string.title_activity_incorrect_only)
            else -> { }
        }
        (findView(ViewIds.questionList) as RecyclerView).addItemDecoration(
            androidx.recyclerview.widget.DividerItemDecoration(this,
            androidx.recyclerview.widget.LinearLayoutManager.VERTICAL)
        )
        (findView(ViewIds.questionList) as RecyclerView).addItemDecoration(
            androidx.recyclerview.widget.DividerItemDecoration(this,
             androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL)
        )
        repository = SubscriptionQuerySource(applicationContext)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from a session reloads the list and rebuilds its
        // controls.
        SelectionLoadTask(this).execute(selectionType)
    }

    fun showSelectionCount(position: Int, size: Int) {
        val selectionCountTextview: TextView = findView(ViewIds.selectionCount) as TextView
        // Progress is zero-based: progress 4 with size 10 reads "5 out of 10 selected". An empty
        // list clears the label, and Locale.US keeps the number format fixed whatever the device
        // locale.
        selectionCountTextview.text = if (size > 0) {
            String.format(Locale.US, "%d out of %d selected", position + 1, size)
        } else {
            ""
        }
    }

    /**
     * The size is fixed when the listener is built; each successful load installs a new listener
     * carrying the new size.
     */
    class ProgressChangeListener(val activity: QuestionListActivity, val count: Int)
        : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                activity.showSelectionCount(progress, count)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        }

    class SelectionLoadTask(questionListActivity: QuestionListActivity
    ) : AsyncTask<QuestionSelectionType, Void, List<TheoryQuestion>>() {

        /**
         * Held weakly so a pending task does not keep a finished activity alive; both steps check
         * it before use.
         */
        private val activityRef = WeakReference<QuestionListActivity>(questionListActivity)

        override fun doInBackground(vararg params: QuestionSelectionType?): List<TheoryQuestion> {
            val questionListActivity = activityRef.get()
            // If the activity has been collected, nothing is loaded and an empty list is returned.
            if (questionListActivity != null) {
                return if (params[0] == QuestionSelectionType.LEAST_SEEN) {
                    questionListActivity.getLeastSeenQuestions()
                } else {
                    questionListActivity.getIncorrectQuestions()
                }
            }
            return emptyList()
        }

        override fun onPostExecute(result: List<TheoryQuestion>?) {
            super.onPostExecute(result)
            val act = activityRef.get()
            if (act != null) {
                (act.findView(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
                // A null or empty result disables the seek bar and start button and removes any
                // adapter left from a previous load.
                if (result == null || result.isEmpty()) {
                    (act.findView(ViewIds.emptyText) as TextView).visibility = View.VISIBLE
                    (act.findView(ViewIds.selectionLimiter) as SeekBar).isEnabled = false
                    (act.findView(ViewIds.startButton) as Button).isEnabled = false
                    (act.findView(ViewIds.selectionCount) as TextView).text = ""
                    (act.findView(ViewIds.questionList) as RecyclerView).adapter = null
                } else {
                    // Undo an earlier empty load, as onStart reloads on every return.
                    (act.findView(ViewIds.emptyText) as TextView).visibility = View.GONE
                    (act.findView(ViewIds.selectionLimiter) as SeekBar).isEnabled = true
                    (act.findView(ViewIds.startButton) as Button).isEnabled = true
                    val mAdapter: QuestionListAdapterBase = QuestionListAdapter()
                    mAdapter.setQuestions(result)
                    (act.findView(ViewIds.questionList) as RecyclerView).adapter = mAdapter
                    val selectionLimiter = act.findView(ViewIds.selectionLimiter) as SeekBar
                    selectionLimiter.setOnSeekBarChangeListener(ProgressChangeListener(act, result.size))
                    (act.findView(ViewIds.selectionLimiter) as SeekBar).max = result.size - 1

                    // Called after the max is set, so the label shows the progress as clamped to
                    // the new range.
                    act.showSelectionCount(selectionLimiter.progress, result.size)
                    (act.findView(ViewIds.startButton) as Button).setOnClickListener { view ->
                        startQuestionSession(result, act, view)
                    }
                }
            }
        }

        companion object {

            private fun startQuestionSession(result: List<TheoryQuestion>, act: QuestionListActivity, view: View) {
                // Progress is read at tap time, not at load time: progress 2 takes the first three
                // question ids. Progress cannot exceed max, so the end index stays within the
                // list.
                val ids = result.subList(
                    0,
                    (act.findView(ViewIds.selectionLimiter) as SeekBar).progress + 1
                ).map { it.id }

                val title: String
                val practiceType: PracticeType
                // The type chosen in onCreate decides both the session title and the practice type
                // passed to QuestionActivity.
                if (act.selectionType == QuestionSelectionType.LEAST_SEEN) {
                    title = act.getString(R.string.title_question_session_unseen)
                    practiceType = PracticeType.LEAST_SEEN
                } else {
                    title = act.getString(R.string.title_question_session_incorrect)
                    practiceType = PracticeType.PROBLEM

                }

                act.startActivity(
                    QuestionActivity.QuestionActivityIntents.questionIdsIntent(
                        act,
                        ArrayList(ids),
                        title,
                        practiceType
                    )
                )
            }
        }
    }
}
