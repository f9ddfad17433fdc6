/*
 * Callbacks for saving session state to a Bundle and restoring it.
 */
package uk.co.dalsanor.learn2

import android.os.Bundle

interface SessionStateCallbacks {
    fun onSaveState(outState: Bundle?)
    fun onRestoreState(savedInstanceState: Bundle?)
}
