/*
 * Activity whose persistable onCreate overload calls super and then throws
 * UnsupportedOperationException, so that entry point cannot complete.
 */
package uk.co.dalsanor.learn2

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle

@SuppressLint("Registered")
class LoginUnsupportedActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        throw UnsupportedOperationException("Log in not supported")
    }
}
