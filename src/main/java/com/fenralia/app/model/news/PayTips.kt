/*
 * Builds the title text of a list element. A paid element gets a label in front, which a private
 * ReplacementSpan draws as a rounded tag in the tint colour.
 */
package com.fenralia.app.model.news

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import com.fenralia.app.model.utils.DefaultBgUtil
import org.json.JSONObject

/**
 * The title of an element; a paid element (is_pay 1) gets [label] in front of it, drawn in
 * white on a rounded tag of the tint colour.
 */
fun payTips(element: JSONObject, context: Context, label: String, textSize: Float, bgRadius: Int): CharSequence {
    val title = element.optString("title")
    if (element.optInt("is_pay") != 1) return title
    val text = SpannableStringBuilder(label).append(" ").append(title)
    // The span covers only the label, from 0 to label.length, so the space and the title draw
    // normally. The tag colour is the configured main colour from DefaultBgUtil.
    text.setSpan(PayLabelSpan(DefaultBgUtil.getTintColor(context), textSize, bgRadius.toFloat()), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}

private class PayLabelSpan(val color: Int, val size: Float, val radius: Float) : ReplacementSpan() {
    private fun labelPaint(paint: Paint) = Paint(paint).also { it.textSize = size }

    /**
     * The reserved width is the label's width at the span's own text size plus one radius on each
     * side. This leaves the text inset by radius inside the tag.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (labelPaint(paint).measureText(text, start, end) + radius * 2).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = labelPaint(paint)
        val width = p.measureText(text, start, end) + radius * 2
        val fm = p.fontMetrics
        p.color = color
        // The tag runs from the font's ascent to its descent around baseline y, at the label's
        // size, rather than from the line's top to bottom.
        canvas.drawRoundRect(RectF(x, y + fm.ascent, x + width, y + fm.descent), radius, radius, p)
        p.color = android.graphics.Color.WHITE
        canvas.drawText(text, start, end, x + radius, y.toFloat(), p)
    }
}
