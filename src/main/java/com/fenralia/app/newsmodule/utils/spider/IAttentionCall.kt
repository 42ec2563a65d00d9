package com.fenralia.app.newsmodule.utils.spider

/** Answer of a follow toggle or a follow status request. */
interface IAttentionCall {
    fun onAttentionResult(attention: Boolean)
    fun onAttentionFail()
}
