/*
 * Binds one news-list component to a card view: it fills the title area, places a "more" link in
 * the header or the footer, and keeps the component's element array for the card's content. A
 * caller builds the holder on a view that holds the title, more and container views, optionally
 * inflating a content layout into the container, then calls setComponent. onClick and
 * getElementList read the componentItem, otherField and element values that setComponent stores.
 * getElementList turns the stored elements into ArticleItem objects that share one display-switch
 * set cached on the component.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The holder is also the fallback click listener for the more links when clickListener is null.
 */
class BaseComponentHolder @JvmOverloads constructor(
    val view: View,
    @LayoutRes layoutId: Int? = null
) : View.OnClickListener {

    /**
     * These lookups run in the constructor, so the passed view must contain every one of these
     * ids.
     */
    val titleLayout: View = view.findViewById(R.id.topLayoutRect)
    val titleLine: ImageView = view.findViewById(R.id.line_title)
    val titleImage: ImageView = view.findViewById(R.id.titleImage)
    val titleText: TextView = view.findViewById(R.id.titleText)

    @NonNull
    val headerMore: TextView = view.findViewById(R.id.headerMore)

    @NonNull
    val footerMore: TextView = view.findViewById(R.id.footerMore)

    /**
     * When layoutId is given, the init block inflates that layout into this container.
     */
    val container: FrameLayout = view.findViewById<FrameLayout>(R.id.container)

    var titleType = TITLE_TYPE_TEXT

    var componentItem: ComponentItem? = null//组件model

    /**
     * The other_field object of the last bound component, or null when it has none.
     */
    var otherField: JSONObject? = null

    var element: JSONArray? = null

    /**
     * Set this before setComponent, because the listener is attached to the more view during
     * binding and later changes are not picked up.
     */
    var clickListener: View.OnClickListener? = null

    /**
     * When true, onClick passes the first element, with the component title added, to the opener.
     */
    var moreOpenDetail = false


    init {
        if (layoutId != null) {
            // attachToRoot is true, so the inflated layout is added as a child of container at
            // once.
            LayoutInflater.from(view.context).inflate(layoutId, container, true)
        }
    }

    fun setComponent(componentItem: ComponentItem) {

        this.componentItem = componentItem

        // more_position sets placement: 1 puts the link in the footer, and any other value,
        // including the default 0, puts it in the header.
        var more = 0
        var moreName = "更多"
        try {
            otherField = componentItem.orginDataObject.optJSONObject("other_field")
            if (otherField != null) {
                more = otherField!!.optInt("more_position", 0)
                // With other_field present but lacking more_name, the text comes from the string
                // resource, so the literal above stays only when other_field is absent.
                moreName = otherField!!.optString("more_name", view.resources.getString(R.string.Jinghua_seeMore))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Colour and title line are set before the title type is checked; showLine shows the line
        // only for text titles.
        CMPKit.showLine(titleText, titleLine, otherField, componentItem)

        titleType = componentItem.title_type
        when (titleType) {
            TITLE_TYPE_TEXT -> {
                titleLayout.visibility = View.VISIBLE
                titleImage.visibility = View.GONE
                titleText.visibility = View.VISIBLE
                titleText.text = componentItem.title
                // text_align values other than these two leave the layout rules from the previous
                // binding as they were.
                when (componentItem.text_align) {
                    ALIGN_CENTER -> {
                        //居中
                        val layoutParams = titleText.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.removeRule(RelativeLayout.END_OF)
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                        titleText.requestLayout()
                    }

                    ALIGN_LEFT -> {
                        //居左
                        val layoutParams = titleText.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
                        layoutParams.addRule(RelativeLayout.END_OF, R.id.line_title)
                        titleText.requestLayout()
                    }
                }
            }

            // For an image title, the title string is passed to load as the image source. Any
            // title type other than text or image hides the whole title layout.
            TITLE_TYPE_IMG -> {
                titleLayout.visibility = View.VISIBLE
                titleImage.visibility = View.VISIBLE
                titleText.visibility = View.GONE
                load(titleImage, componentItem.title)
            }

            else -> titleLayout.visibility = View.GONE
        }

        // show_more 0 hides both links whatever more_position says.
        if (componentItem.show_more == 0) {
            headerMore.visibility = View.GONE
            footerMore.visibility = View.GONE
        } else {
            if (more == 1) {
                headerMore.visibility = View.GONE
                footerMore.text = moreName
                footerMore.visibility = View.VISIBLE
                footerMore.setOnClickListener(clickListener?:this)
            } else {
                headerMore.text = moreName
                headerMore.visibility = View.VISIBLE
                footerMore.visibility = View.GONE
                headerMore.setOnClickListener(clickListener?:this)
            }
        }

        // element is stored last; onClick and getElementList both work from it.
        element = componentItem.orginDataObject?.optJSONArray("element")
    }

    override fun onClick(v: View) {
        AutoTrackerAgent.onViewClick(v)
        var jsonObject: JSONObject? = null
        // For example, with moreOpenDetail true and three elements, element 0 is sent; with false
        // or an empty array, jsonObject stays null.
        if (moreOpenDetail && element != null && element!!.length() > 0) {
            jsonObject = element?.optJSONObject(0)

            if (jsonObject != null) {
                try {
                    // put changes the object held inside element, so later getElementList calls
                    // also see this title key.
                    jsonObject.put("title", componentItem?.title)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        ComponentClickUtils.OpenItemComponent(view.context, componentItem, jsonObject)
    }

    /**
     * Parses each JSON object in element into an ArticleItem; entries that are not objects are
     * skipped.
     */
    fun getElementList(): List<ArticleItem> {
        val mArticleItems: MutableList<ArticleItem> = ArrayList()
        try {
            if (element != null) {
                for (i in 0 until element!!.length()) {
                    val optJSONObject = element!!.optJSONObject(i)
                    if (optJSONObject != null) {
                        val parse = ArticleItem.parse(optJSONObject)
                        if (componentItem != null) {

                            // The switch set is built only once per component and then cached on
                            // componentItem, so every item parsed later shares the same ShowSwitch
                            // instance.
                            if (componentItem?.mShowSwitch == null) {
                                val showSwitchObj = componentItem?.orginDataObject?.optJSONObject("show_switch")
                                if (showSwitchObj != null) {
                                    componentItem?.mShowSwitch = ShowSwitch()
                                    // Each flag is true only for the value 1; for example,
                                    // show_hit_count 1 gives true, while a missing key reads as 0
                                    // and gives false.
                                    componentItem?.mShowSwitch?.allowShowHitCount = showSwitchObj.optInt("show_hit_count", 0) == 1
                                    componentItem?.mShowSwitch?.allowShowInteractionCount = showSwitchObj.optInt("show_interaction_count", 0) == 1
                                    componentItem?.mShowSwitch?.allowShowPublishDate = showSwitchObj.optInt("show_publish_date", 0) == 1
                                    componentItem?.mShowSwitch?.allowShowSource = showSwitchObj.optInt("show_source", 0) == 1
                                    componentItem?.mShowSwitch?.allowShowComment = showSwitchObj.optInt("show_comment", 0) == 1
                                }

                                // Without a show_switch object, the app-wide GlobalSwitch values
                                // are copied instead.
                                if (componentItem?.mShowSwitch == null) {
                                    componentItem?.mShowSwitch = ShowSwitch()
                                    componentItem?.mShowSwitch?.allowShowHitCount = GlobalSwitch.allowShowHitCount
                                    componentItem?.mShowSwitch?.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                                    componentItem?.mShowSwitch?.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                                    componentItem?.mShowSwitch?.allowShowSource = GlobalSwitch.allowShowSource
                                    componentItem?.mShowSwitch?.allowShowComment = GlobalSwitch.allowShowComment
                                }
                            }
                            parse.mShowSwitch = componentItem?.mShowSwitch

                        }

                        // logo is read again from the raw JSON, and cmsCustomStyle is cleared,
                        // whatever parse set them to.
                        parse.logo = optJSONObject.optString("logo")
                        parse.cmsCustomStyle = null
                        mArticleItems.add(parse)
                    }
                }
            }
        } catch (e: Exception) {
            // On an exception the items parsed so far are returned, so the list can be shorter
            // than element.
            e.printStackTrace()
        }
        return mArticleItems
    }

    companion object {

        const val TITLE_TYPE_TEXT = 1
        const val TITLE_TYPE_IMG = 2

        const val ALIGN_CENTER = 1
        const val ALIGN_LEFT = 2
    }
}
