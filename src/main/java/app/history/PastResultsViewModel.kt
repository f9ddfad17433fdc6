/*
 * Holds PastResultsFragment's session list across view recreation; null means not yet loaded, and
 * callers write it directly.
 */
package app.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import uk.co.dalsanor.mathete.model.Session

class PastResultsViewModel : ViewModel() {
    private val sessionsLiveData: MutableLiveData<List<Session>> = MutableLiveData()

    fun getSessions(): MutableLiveData<List<Session>> {
        return sessionsLiveData
    }
}
