/*
 * Draws a filled right triangle over the top-left half of the shape's bounds, with its right angle
 * at the origin.
 */
package uk.co.dalsanor.imagitechlibrary.model

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.shapes.Shape

class TopLeftTriangleShape : Shape() {
    override fun draw(canvas: Canvas, paint: Paint) {
        val path = Path()
        // A new Path starts at (0,0), so this first edge runs along the top.
        path.lineTo(width, 0F)
        path.lineTo(0F, height)
        path.lineTo(0F, 0F)
        path.close()
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
    }
}
