/*
 * Runs the search screen. A tap on the button takes the trimmed keyword and either passes it to
 * the result fragment already in place or puts a new SearchHaoResultFragment there.
 */
package com.fenralia.app.appfactory.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.appfactory.fragment.search.SearchHaoResultFragment

/** The search screen: a search box whose public-account results are SearchHaoResultFragment. */
class SearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val input = findViewById<EditText>(R.id.searchInput)
        findViewById<TextView>(R.id.searchButton).setOnClickListener {
            val keyword = input.text.toString().trim()
            // A blank or whitespace-only box is ignored, so no empty search is started.
            if (keyword.isEmpty()) return@setOnClickListener
            val results = supportFragmentManager.findFragmentById(R.id.searchResults)
            // An existing ISearch fragment is reused and only its keyword changes. The first
            // search finds none and adds one.
            if (results is ISearch) {
                results.updateKeyword(keyword)
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.searchResults, SearchHaoResultFragment.getInstance(keyword)).commit()
            }
        }
    }
}
