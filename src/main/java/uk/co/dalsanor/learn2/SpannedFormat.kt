package uk.co.dalsanor.learn2

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Arguments are substituted before HTML parsing, so markup inside an argument is interpreted too.
 */
fun Context.formatStringResource(id: Int, vararg args: Any): CharSequence {
    val spannedString: Spanned = HtmlCompat.fromHtml(
        String.format(getString(id), *args),
        HtmlCompat.FROM_HTML_MODE_COMPACT
    )
    return spannedString
}
