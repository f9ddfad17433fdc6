package app.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.u_2
import uk.co.dalsanor.mathete.model.Session

/**
 * A null value means the sessions have not been loaded yet.
 */
class PastResultsViewModel : ViewModel() {
    private val sessionsLiveData: u_2<List<Session>> = u_2()

    fun getSessions(): u_2<List<Session>> {
        return sessionsLiveData
    }
}
