/*
 * Gives every Activity, not only the one that shows activity_live_play, one read-only extension
 * property per view id of that layout, with the ids resolved through com.torvarex.moudle_live.R.
 * Each getter calls findViewById on every read and keeps nothing, so the properties can be read in
 * any order. They work only once the Activity's content view holds the layout. Because the
 * declared types are non-null, a missing id fails at the read instead of yielding null, and a view
 * of another class fails with a cast error.
 */
package kotlinx.android.synthetic.main.activity_live_play

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.views.LikeBadgeView
import com.kaisengao.likeview.like.KsgLikeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvarex.moudle_live.R
import com.torvarex.moudle_live.view.player.LiveVideoView

// The views of layout activity_live_play that LivePlayActivity uses, by their ids.
val Activity.rootView: ConstraintLayout get() = findViewById(R.id.rootView)
/**
 * The lookup walks the view tree again on each read, so code that touches the player many times in
 * a row can keep it in a local val.
 */
val Activity.player: LiveVideoView get() = findViewById(R.id.player)
val Activity.prepareAndEndLayout: FrameLayout get() = findViewById(R.id.prepareAndEndLayout)
val Activity.prepareAndEndIv: ImageView get() = findViewById(R.id.prepareAndEndIv)
val Activity.prepareAndEndTv: TextView get() = findViewById(R.id.prepareAndEndTv)
val Activity.fullScreenTV: TextView get() = findViewById(R.id.fullScreenTV)
val Activity.titleContainer: ConstraintLayout get() = findViewById(R.id.titleContainer)
val Activity.closeIV: ImageView get() = findViewById(R.id.closeIV)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
val Activity.hitCount: TextView get() = findViewById(R.id.hitCount)
val Activity.titleExpand: ImageView get() = findViewById(R.id.titleExpand)
val Activity.infoContainer: LinearLayout get() = findViewById(R.id.infoContainer)
val Activity.info1: TextView get() = findViewById(R.id.info1)
val Activity.authorLayout: LinearLayout get() = findViewById(R.id.authorLayout)
val Activity.userLogo: ImageView get() = findViewById(R.id.userLogo)
val Activity.author: TextView get() = findViewById(R.id.author)
val Activity.attentionIV: ImageView get() = findViewById(R.id.attentionIV)
val Activity.intro: TextView get() = findViewById(R.id.intro)
val Activity.closeInfo: ImageView get() = findViewById(R.id.closeInfo)
val Activity.commentListLayout: LinearLayout get() = findViewById(R.id.commentListLayout)
val Activity.mRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.mRefreshLayout)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
val Activity.scrollToBottom: ImageView get() = findViewById(R.id.scrollToBottom)
val Activity.llRedPackage: LinearLayout get() = findViewById(R.id.llRedPackage)
val Activity.tv_timedown: TextView get() = findViewById(R.id.tv_timedown)
/**
 * The declared type must match the class used in the layout; if the id belongs to another kind of
 * view, the read throws a ClassCastException.
 */
val Activity.live_view: KsgLikeView get() = findViewById(R.id.live_view)
val Activity.bottomBarLayout: LinearLayout get() = findViewById(R.id.bottomBarLayout)
val Activity.tvLetmeSay: TextView get() = findViewById(R.id.tvLetmeSay)
val Activity.likeBadgeView: LikeBadgeView get() = findViewById(R.id.likeBadgeView)
