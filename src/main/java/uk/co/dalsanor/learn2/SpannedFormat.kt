/*
 * Fills a string resource with the given arguments, then parses the result as compact-mode HTML
 * into styled text.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import androidx.core.text.HtmlCompat

fun Context.formatStringResource(id: Int, vararg args: Any): CharSequence {
    return HtmlCompat.fromHtml(
        String.format(getString(id), *args),
        HtmlCompat.FROM_HTML_MODE_COMPACT
    )
}
