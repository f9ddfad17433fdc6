/*
 * Shows past sessions in a grid and keeps them in PastResultsViewModel, so a recreated view reuses
 * the list instead of querying again. onViewCreated starts a load only while the LiveData is still
 * null. The query runs on the io scheduler, type 3 sessions are dropped, and the result is posted
 * back on the main thread. The view's observer then installs a fresh PastResultsAdapter. A failed
 * load is only logged.
 */
package app.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prometric.odtt.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger
import uk.co.dalsanor.learn2.LearnApplicationBase
import uk.co.dalsanor.learn2.SubscriptionQuerySource
import uk.co.dalsanor.learn2.ViewIds
import uk.co.dalsanor.mathete.model.Session

class PastResultsFragment : Fragment() {
    private lateinit var viewModel: PastResultsViewModel

    /**
     * Reads every row of the subscription's sessions query, used as the FROM source under the
     * alias sessions, through the session table's readAll. It needs an attached activity, since
     * requireActivity throws otherwise.
     */
    private fun loadPastSessions(): List<Session> {
        val query = SubscriptionQuerySource(requireActivity().applicationContext)
        val userDbHelper = (requireActivity().application as LearnApplicationBase).mainComponent.dataComponent
        val cursor = userDbHelper.readableDatabase.rawQuery("SELECT * FROM " + query.sessionsQuery + " AS sessions", null)
        return userDbHelper.getDataAccess().getSessionTable().readAll(cursor)
    }

    /**
     * After a failure the value stays null, so the next onViewCreated on the same view model tries
     * the load again.
     */
    private fun logLoadError(e: Throwable) {
        Logger.error(e, "Couldn't load past sessions")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_past_results_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the fragment, so the list outlives configuration changes but
        // not the fragment itself.
        viewModel = ViewModelProvider(this).get(PastResultsViewModel::class.java)
        // An empty list is non-null, so a load that found no sessions is not repeated.
        if (viewModel.getSessions().value == null) {
            Single.fromCallable { loadPastSessions() }
                .map { sessions: List<Session> ->
                    sessions.filter { it.type != 3 }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sessions ->
                    if (sessions != null) {
                        // postValue queues the value for the main thread, so observers receive it
                        // on a later pass of the main loop.
                        viewModel.getSessions().postValue(sessions)
                    }
                }, { e ->
                    logLoadError(e)
                })
        }
        // Each emission builds a new adapter and layout manager. The column count comes from a
        // resource so it can vary by configuration. Observed for this view only, so a destroyed
        // view hears nothing and a recreated one observes once.
        viewModel.getSessions().observe(viewLifecycleOwner) { sessions ->
            val adapterView = requireView().findViewById<RecyclerView>(ViewIds.pastResultsList)
            adapterView.adapter = PastResultsAdapter(sessions)
            val layoutView = requireView().findViewById<RecyclerView>(ViewIds.pastResultsList)
            layoutView.layoutManager = GridLayoutManager(
                requireContext(),
                resources.getInteger(R.integer.question_book_grid_columns)
            )
        }
    }

    companion object {
        fun create(): PastResultsFragment {
            return PastResultsFragment()
        }
    }
}
