package com.fenralia.app.model.view

/** LiveEventBus event "WebViewVideoPlay": a web page started a video, native players pause. */
class WebViewVideoPlay
