package com.gardavia.bean

/** Type 6 of the room socket and a row of the live posts: one image-text post of the live. */
class PageList {
    var id = 0L
    var content: String? = null
    var images: List<String>? = null
    var addTime: String? = null
    var userNick: String? = null
    var userPic: String? = null
}
