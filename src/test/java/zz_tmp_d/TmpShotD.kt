package zz_tmp_d

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.fenralia.app.appfactory.activity.MyRedEnvelopeActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import com.torvarex.project.shanshipin.activity.TikTokActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import testkit.Screens
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TmpShotD {
    fun shot(v: View, name: String) {
        val b = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b)); File("/tmp/d-shots").mkdirs()
        FileOutputStream("/tmp/d-shots/$name.png").use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test fun shots() {
        val server = StandInServer.start()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        Gson().fromJson("{\"userid\":\"u1001\"}", UserInfo::class.java).save(RuntimeEnvironment.getApplication())
        val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val video = ArticleItem.parse(server.data.getJSONArray("shortVideos").getJSONObject(0))
        TikTokActivity.startActivity(from, arrayListOf(video), 0, "", 0, 0)
        val activity = Screens.launch(shadowOf(from).nextStartedActivity) as TikTokActivity
        Screens.settle(1000)
        activity.findViewById<View>(R.id.comment).performClick()
        Screens.settle(3000)
        val d = activity.supportFragmentManager.fragments.filterIsInstance<XCommentDialogFragment>().single()
        shot(d.dialog!!.window!!.decorView, "comments")
        d.requireView().findViewById<View>(R.id.commentWrite).performClick(); Screens.settle(500)
        shot(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.rootView, "input")
        val r = Robolectric.buildActivity(MyRedEnvelopeActivity::class.java).setup().get()
        Screens.settle(3000)
        shot(r.window.decorView, "red")
        server.shutdown()
    }
}
