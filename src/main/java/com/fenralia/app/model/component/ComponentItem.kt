package com.fenralia.app.model.component

import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.adaptor.component.BaseComponentHolder
import org.json.JSONObject

/** One component of a catalog page (banner, article list, ...), kept with the JSON it came from. */
class ComponentItem(val orginDataObject: JSONObject, val componentIndex: Int) {
    val id: String = orginDataObject.optString("id")
    val type: Int = orginDataObject.optInt("type")
    var title: String = orginDataObject.optString("title")
    /** 1 text title, 2 image title (title is then the image url), anything else no title bar. */
    var title_type: Int = orginDataObject.optInt("title_type", BaseComponentHolder.TITLE_TYPE_TEXT)
    /** 1 centred, 2 left of the title line. */
    var text_align: Int = orginDataObject.optInt("text_align", BaseComponentHolder.ALIGN_LEFT)
    var show_more: Int = orginDataObject.optInt("show_more", 1)
    var mShowSwitch: ShowSwitch? = null
}
