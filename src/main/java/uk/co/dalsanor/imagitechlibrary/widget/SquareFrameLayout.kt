package uk.co.dalsanor.imagitechlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    // The width spec is used for both dimensions so the layout stays square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height follows the width spec, so any height limit from the parent is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
