/*
 * Stand-in for the old player package com.dueeeke.videoplayer (not served): its render-view types
 * are those of the served xyz.doikki dkplayer, the same player under its new name.
 */
package com.dueeeke.videoplayer.render

typealias RenderViewFactory = xyz.doikki.videoplayer.render.RenderViewFactory
typealias IRenderView = xyz.doikki.videoplayer.render.IRenderView
typealias TextureRenderViewFactory = xyz.doikki.videoplayer.render.TextureRenderViewFactory
