/*
 * A home tab page built from the CatalogItem that newInstance puts in its arguments and onCreate
 * reads back. onCreateView chooses by the catalog's children. With none, it shows a component list
 * loaded by catid. With some, it adds a sub-navigation child fragment. The root's tag under
 * R.id.topLevelNav points back to this fragment so code holding the view can reach it.
 */
package com.fenralia.app.nav2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListAdapter
import com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub

/**
 * One page of the home's tabs: its catalog's component list, or, for a catalog with children,
 * the sub navigation [HammerNavigateSub]. Its root carries R.id.topLevelNav.
 */
class HqyNavFragment : Fragment() {
    var navigate: CatalogItem? = null
    var top_back_ground: ImageView? = null
    /** Set once a banner of this page tints it. */
    var userComponent26Color = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigate = arguments?.getParcelable(ARG_CATALOG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.hqy_nav_fragment, container, false)
        root.setTag(R.id.topLevelNav, this)
        top_back_ground = root.findViewById(R.id.top_back_ground)
        // Without arguments an empty CatalogItem is used. It has no children, so the list loads
        // with a null catid.
        val catalog = navigate ?: CatalogItem()
        if (catalog.children.isEmpty()) {
            ComponentListAdapter.attach(root.findViewById(R.id.navContainer)).load(catalog.catid)
        } else if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.navContainer, HammerNavigateSub.newInstance(catalog)).commit()
        }
        return root
    }

    companion object {
        private const val ARG_CATALOG = "catalog"

        fun newInstance(catalog: CatalogItem): HqyNavFragment {
            val fragment = HqyNavFragment()
            fragment.arguments = Bundle().also { it.putParcelable(ARG_CATALOG, catalog) }
            return fragment
        }
    }
}
