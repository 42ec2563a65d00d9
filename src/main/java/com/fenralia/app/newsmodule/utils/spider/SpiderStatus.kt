package com.fenralia.app.newsmodule.utils.spider

/** The follow state of the self-media user [id] after a change. */
data class SpiderStatus(val id: String, val status: Boolean)
