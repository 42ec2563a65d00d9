/*
 * Stand-in for the old player package com.dueeeke.videoplayer (not served): its controller types
 * are those of the served xyz.doikki dkplayer, the same player under its new name.
 */
package com.dueeeke.videoplayer.controller

typealias BaseVideoController = xyz.doikki.videoplayer.controller.BaseVideoController
typealias IControlComponent = xyz.doikki.videoplayer.controller.IControlComponent
typealias ControlWrapper = xyz.doikki.videoplayer.controller.ControlWrapper
