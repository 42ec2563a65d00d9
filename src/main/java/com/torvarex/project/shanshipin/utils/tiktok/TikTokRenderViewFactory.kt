/*
 * Wraps each texture render view so that the video's size is reported to the given listener as
 * well as resizing the view; create is the only way to build the factory.
 */
package com.torvarex.project.shanshipin.utils.tiktok

import android.content.Context
import com.dueeeke.videoplayer.render.IRenderView
import com.dueeeke.videoplayer.render.RenderViewFactory
import com.dueeeke.videoplayer.render.TextureRenderViewFactory
import com.torvarex.project.shanshipin.activity.IVideoSizeChange

/** Texture render views that tell [sizeChange] the video's size once it is known. */
class TikTokRenderViewFactory private constructor(private val sizeChange: IVideoSizeChange) : RenderViewFactory() {

    override fun createRenderView(context: Context): IRenderView =
        TikTokRenderView(TextureRenderViewFactory.create().createRenderView(context), sizeChange)

    /**
     * Kotlin delegation forwards every other IRenderView call to the texture view unchanged.
     */
    private class TikTokRenderView(private val proxy: IRenderView, private val sizeChange: IVideoSizeChange) :
        IRenderView by proxy {
        override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
            // A zero or negative size is dropped, so the listener only ever gets real dimensions.
            if (videoWidth > 0 && videoHeight > 0) {
                proxy.setVideoSize(videoWidth, videoHeight)
                sizeChange.onVideoSize(videoWidth, videoHeight)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(sizeChange: IVideoSizeChange) = TikTokRenderViewFactory(sizeChange)
    }
}
