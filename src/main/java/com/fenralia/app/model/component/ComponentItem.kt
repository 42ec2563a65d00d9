package com.fenralia.app.model.component

import com.fenralia.app.model.news.ShowSwitch
import org.json.JSONObject

/** One component of a catalog page (banner, article list, ...), kept with the JSON it came from. */
class ComponentItem(val orginDataObject: JSONObject, val componentIndex: Int) {
    val id: String = orginDataObject.optString("id")
    val type: Int = orginDataObject.optInt("type")
    var title: String = orginDataObject.optString("title")
    /** 1 text title, 2 image title (title is then the image url), anything else no title bar. */
    var title_type: Int = orginDataObject.optInt("title_type", 1)
    /** 1 centred, 2 left of the title line. */
    var text_align: Int = orginDataObject.optInt("text_align", 2)
    var show_more: Int = orginDataObject.optInt("show_more", 1)
    var mShowSwitch: ShowSwitch? = null
}
