package com.zenvizo.xtreamproiptv.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageButton

/**
 * An ImageButton that writes its content description, its word, under its image, one line a word, white
 * with a dark outline so that it reads on any backing. The placeholder art alone tells buttons apart only
 * by colour. The word shrinks where its widest line is wider than the button.
 */
class WordImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs) {
    private val lines = contentDescription?.split(' ').orEmpty()
    private val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = this@WordImageButton.textSize
    }

    init {
        // Reserves one font line per word below the image, so the words don't overlap the picture.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + (lines.size * paint.fontSpacing).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Back to full size on every draw, since an earlier draw may have shrunk it.
        paint.textSize = textSize
        // No words means nothing is drawn.
        val widest = lines.maxOfOrNull(paint::measureText) ?: return
        if (widest > width) paint.textSize = textSize * width / widest
        paint.strokeWidth = paint.textSize / 4
        // Outline first, so the white fill lands on top of it.
        for ((style, color) in OUTLINE_THEN_FILL) {
            paint.style = style
            paint.color = color
            // Puts the last line's descent on the bottom edge.
            var y = height - paint.descent() - paint.fontSpacing * (lines.size - 1)
            for (line in lines) {
                canvas.drawText(line, width / 2f, y, paint)
                y += paint.fontSpacing
            }
        }
    }

    private companion object {
        val OUTLINE_THEN_FILL = listOf(Paint.Style.STROKE to Color.BLACK, Paint.Style.FILL to Color.WHITE)
    }
}
