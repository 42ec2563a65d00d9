package com.gardavia

import android.content.Intent
import com.fenralia.app.model.news.ArticleItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import testkit.Screens

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EShotTmp {
    @Test
    fun shots() {
        val server = StandInServer.start()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        try {
            for (id in listOf(7001L, 7003L, 7004L)) {
                val item = ArticleItem(); item.id = id; item.title = "标题$id"
                val a = Robolectric.buildActivity(HeBeiXMLDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HeBeiXMLDetailActivity::class.java).putExtra("data", item)).setup().get()
                Screens.settle(3000)
                Screens.shot(a, "e-micro-$id")
                println("TEXTS $id " + Screens.texts(a.window.decorView))
            }
        } finally { server.shutdown() }
    }
}
