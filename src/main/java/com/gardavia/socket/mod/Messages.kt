package com.gardavia.socket.mod

/** Type 1: the room-wide comment switch, 0 mutes everyone. */
class MSG_CommentFlag {
    var commentFlag = 1
}

/** Type 2: the bullet-screen switch, 1 shows bullet comments. */
class MSG_BulletScreenFlag {
    var bulletscreenFlag = 0
}

/** Type 3: this user's own mute state, 1 mutes. */
class MSG_UserInfo {
    var forbidden = 0
}

/**
 * Type 4: a red package. Times are epoch seconds: show_time is when it appears in the room,
 * start_time when it can be opened. redpack_type 3 is a lucky-draw package.
 */
class MSG_RedPackage {
    var id: String? = null
    var redpack_type = 1
    var show_time = 0L
    var start_time = 0L
    var title: String? = null
}

/** Type 5: a room comment; isTip marks the room notice row. */
class MSG_Comment {
    var id: String? = null
    var content: String? = null
    var nickName: String? = null
    var headPic: String? = null
    var addTime: String? = null
    var isTip = false
}
