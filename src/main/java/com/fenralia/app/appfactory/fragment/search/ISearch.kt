package com.fenralia.app.appfactory.fragment.search

/** A search result page that follows the search box's keyword. */
interface ISearch {
    fun updateKeyword(keyWord: String?)
}
