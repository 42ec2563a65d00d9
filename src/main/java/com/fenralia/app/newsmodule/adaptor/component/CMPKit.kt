/*
 * Sets a component title's text colour and shows or hides the divider line beside it, tinting the
 * line to match the title.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import org.json.JSONObject

object CMPKit {
    @JvmStatic
    fun showLine(
        titleTV: TextView?, lineView: ImageView,
        other_field: JSONObject?,
        item: ComponentItem?
    ) {
        // With no other_field, the colour is black. A title_color_type of 1 uses title_color (black
        // when it is missing or empty), and anything else uses the app tint colour.
        var titleColor = Color.BLACK
        if (other_field == null) {
            titleColor = Color.BLACK
        } else if (other_field.optInt("title_color_type") == 1) {
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; any other text makes it
            // throw.
            titleColor = Color.parseColor(other_field.optString("title_color").ifEmpty { "#000000" })
        } else {
            titleColor = DefaultBgUtil.getTintColor(lineView.context)
        }
        // titleTV may be null; the colour is still used to tint the line.
        titleTV?.setTextColor(titleColor)
        // hava_title_line must be 1 and the title must be of text type; image titles never get the
        // line.
        if (other_field != null && other_field.optInt(
                "hava_title_line",
                0
            ) == 1 && item != null && item.title_type == BaseComponentHolder.TITLE_TYPE_TEXT
        ) {
            lineView.visibility = View.VISIBLE
            val drawable =
                ContextCompat.getDrawable(lineView.context, R.drawable.title_line)!!.mutate() as GradientDrawable
            drawable.setColor(titleColor)
            lineView.setImageDrawable(drawable)
        } else {
            lineView.visibility = View.GONE
        }
    }
}
