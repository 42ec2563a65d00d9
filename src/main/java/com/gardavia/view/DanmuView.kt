package com.gardavia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** One bullet comment: its text, colour, text size (px) and speed (px a frame). */
class DanmuItem {
    var text: String? = null
    var color = Color.WHITE
    var size = 30f
    var speed = 3
}

/**
 * Bullet comments that scroll across from the right edge, one row after another. Comments are
 * taken only while Flag is on.
 */
class DanmuView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var Flag = false
        set(value) {
            field = value
            if (!value) clear()
        }

    private class Line(val item: DanmuItem, var x: Float, val row: Int)

    private val lines = mutableListOf<Line>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var nextRow = 0

    fun add(item: DanmuItem) {
        if (!Flag || item.text.isNullOrEmpty()) return
        val rows = maxOf(1, (height / (item.size * 1.5f)).toInt())
        lines.add(Line(item, width.toFloat(), nextRow++ % rows))
        invalidate()
    }

    fun clear() {
        lines.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val iterator = lines.iterator()
        while (iterator.hasNext()) {
            val line = iterator.next()
            paint.color = line.item.color
            paint.textSize = line.item.size
            canvas.drawText(line.item.text!!, line.x, line.item.size * 1.5f * (line.row + 1), paint)
            line.x -= line.item.speed
            if (line.x + paint.measureText(line.item.text) < 0) iterator.remove()
        }
        if (lines.isNotEmpty()) postInvalidateOnAnimation()
    }
}
