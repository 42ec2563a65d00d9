/*
 * Builds each source cell in code, a 96×48 dp poster above a one-line title, and highlights the
 * cell whose position equals player.data. A tap forwards the holder's position to the item click
 * listener from BaseRecyclerAdapter and then redraws every cell. The highlight therefore follows
 * whatever player.data holds after the listener has run.
 */
package com.gardavia.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.cloud.ijkplayersdk.video.VideoPlayer
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.gardavia.bean.ListData

/** The strip of a micro-live's sources (cameras); the one the player shows is highlighted. */
class HeBeiItemVideoAdapter(context: Context, private val player: VideoPlayer) : BaseRecyclerAdapter<ListData>(context) {
    private class Holder(view: View, val poster: ImageView, val title: TextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Sizes are given in dp and converted with the screen density; at 2.0, the poster is
         * 192×96 px.
         */
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding((4 * density).toInt(), (4 * density).toInt(), (4 * density).toInt(), 0)
        val poster = ImageView(context)
        poster.scaleType = ImageView.ScaleType.CENTER_CROP
        row.addView(poster, LinearLayout.LayoutParams((96 * density).toInt(), (48 * density).toInt()))
        val title = TextView(context)
        title.maxLines = 1
        title.textSize = 11f
        row.addView(title, LinearLayout.LayoutParams((96 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        return Holder(row, poster, title)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = getItem(position) ?: return
        holder as Holder
        holder.poster.load(source.imagepath)
        holder.title.text = source.title
        // player.data is read as the list position of the highlighted source, and every other
        // title is drawn in grey.
        holder.title.setTextColor(if (position == player.data) Color.parseColor("#1E88E5") else Color.parseColor("#333333"))
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time rather than taken from the bound position, so it
            // stays correct after rows are inserted or removed.
            itemClickListener?.onItemClick(holder.adapterPosition, true, this)
            notifyDataSetChanged()
        }
    }
}
