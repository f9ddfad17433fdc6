/*
 * Opens the app-private shared preferences file named "user" from any given context.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import android.content.SharedPreferences

object UserPreferences {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE)
    }
}
