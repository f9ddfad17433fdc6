/*
 * Shows a list of per-category scores. In onStart it injects the TheoryContentSource through the
 * application's sectionInjector, maps it with toCategoryScores and sets a CategoryScoreAdapter on
 * the ListFragment's list. The list comes from fragment_progress_category, inflated in
 * onCreateView.
 */
package uk.co.dalsanor.learn2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.ListFragment
import com.prometric.odtt.R

class ProgressCategoryFragment : ListFragment() {

    /**
     * Assigned by injector.inject in onStart; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var datasetProvider: TheoryContentSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_progress_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // activity is null when the fragment is detached, and then nothing loads. The cast throws
        // ClassCastException if the application is not a LearnApplicationBase.
        activity?.let { act ->
            val application = act.application
            val injector = (application as LearnApplicationBase).sectionInjector
            injector.inject(this)
            // Runs on every onStart, so the scores and the adapter are rebuilt each time the
            // fragment starts.
            val extras = toCategoryScores(datasetProvider)
            val adapter =
                    CategoryScoreAdapter(act, R.layout.list_item_category_score, R.id.category_score, extras)
            listView.setAdapter(adapter)
        }
    }
}
