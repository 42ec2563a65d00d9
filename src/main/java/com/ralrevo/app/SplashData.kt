package com.ralrevo.app

/** One image the splash shows: [type] 1 a startup image, 2 an ad; [count] is its share of the counter. */
class SplashImageLoadData(val url: String, val audioUrl: String, val jumpUrl: String, val count: Int, val type: Int)

/** The counter of one group of splash images ([type] as above): [count] seconds, and whether it may be skipped. */
class SplashCountTypeData(val type: Int, val count: Int, val skip: Boolean)
