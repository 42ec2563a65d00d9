package com.torvarex.project.shanshipin.utils.tiktok

/** Receives the playable url of a video once it is known. */
interface UrlCallBack {
    fun onFinalUrl(url: String)
}
