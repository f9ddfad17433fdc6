/*
 * Entry activity; it adds nothing to MainMenuActivity's own behaviour.
 */
package uk.co.dalsanor.learn2

import android.os.Bundle

class MainActivity : MainMenuActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
