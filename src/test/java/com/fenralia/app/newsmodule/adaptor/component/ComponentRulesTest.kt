/*
 * Checks how BaseComponentHolder turns a component's JSON into its header and footer, and how a
 * news item tap picks the screen to start. Each test builds a holder from a JSON string through
 * holder, which inflates the base layout and binds a ComponentItem, then reads the title views'
 * visibility, text, colour and RelativeLayout rules. Started screens are read back one at a time
 * with Screens.nextStarted, so each click or open is followed by that read before the next one.
 * GlobalSwitch values are assigned directly and stay set for holders built after them.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.gardavia.HeBeiXMLDetailActivity
import com.torvarex.moudle_live.LivePlayActivity
import com.torvarex.project.shanshipin.activity.TikTokActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testkit.Screens

@RunWith(RobolectricTestRunner::class)
class ComponentRulesTest {
    /**
     * Read through RuntimeEnvironment on each access, so it is always the application of the test
     * that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun holder(json: String): BaseComponentHolder {
        // Inflates cpt_base with no parent and passes cpt_article_list as the second argument; the
        // JSON is parsed by org.json, so a malformed string throws here before any assertion runs.
        val holder = BaseComponentHolder(LayoutInflater.from(app).inflate(R.layout.cpt_base, null), R.layout.cpt_article_list)
        holder.setComponent(ComponentItem(JSONObject(json), 0))
        return holder
    }

    /**
     * In a RelativeLayout rules array an entry of 0 means the rule is unset, RelativeLayout.TRUE
     * means a boolean rule is on, and a view id means an anchor rule; the cast throws if the
     * title's parent is not a RelativeLayout.
     */
    private fun rules(holder: BaseComponentHolder) = (holder.titleText.layoutParams as RelativeLayout.LayoutParams).rules

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both count as hidden.
     */
    private fun shown(view: View) = view.visibility == View.VISIBLE

    @Test
    fun titleTypeAlignAndMoreLinks() {
        // title_type 1 with text_align 1 centres the title in its parent and leaves the END_OF
        // anchor unset.
        var h = holder("""{"title":"要闻","title_type":1,"text_align":1}""")
        assertEquals("要闻", h.titleText.text.toString())
        assertEquals(RelativeLayout.TRUE, rules(h)[RelativeLayout.CENTER_IN_PARENT])
        assertEquals(0, rules(h)[RelativeLayout.END_OF])
        // no other_field: the header link with the built-in name
        assertEquals("更多", h.headerMore.text.toString())
        assertFalse(shown(h.footerMore))
        // text_align 2 anchors the title after line_title, and more_position 1 moves the link from
        // the header to the footer, labelled with more_name.
        h = holder("""{"title":"要闻","title_type":1,"text_align":2,"other_field":{"more_position":1,"more_name":"更多要闻"}}""")
        assertEquals(R.id.line_title, rules(h)[RelativeLayout.END_OF])
        assertEquals("更多要闻", h.footerMore.text.toString())
        assertTrue(shown(h.footerMore))
        assertFalse(shown(h.headerMore))
        // title_type 2 takes the title as an image address: the image shows and the text hides,
        // and an empty other_field gives the header link the Jinghua_seeMore string rather than
        // the built-in name used when other_field is absent.
        h = holder("""{"title":"http://x/t.png","title_type":2,"other_field":{}}""")
        assertTrue(shown(h.titleImage))
        assertFalse(shown(h.titleText))
        assertEquals(app.getString(R.string.Jinghua_seeMore), h.headerMore.text.toString())
        // title_type 3 hides the whole title row, and show_more 0 hides both links.
        h = holder("""{"title":"要闻","title_type":3,"show_more":0}""")
        assertFalse(shown(h.titleLayout))
        assertFalse(shown(h.headerMore))
        assertFalse(shown(h.footerMore))
        // the same holder bound again to a component with the header link shows it
        h.setComponent(ComponentItem(JSONObject("{}"), 0))
        assertTrue(shown(h.headerMore))
    }

    @Test
    fun moreOpensTheComponentOrItsFirstElement() {
        // With a url on the component, the header link opens that url as an ACTION_VIEW intent
        // even though the component has elements.
        var h = holder("""{"title":"要闻","url":"http://x/more.html","element":[{"id":7001,"type":15,"appCustomParams":"{\"movie\":{\"liveStyle\":1}}"}]}""")
        h.headerMore.performClick()
        val page = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("http://x/more.html", page.dataString)
        h = holder("""{"title":"要闻","element":[{"id":7001,"type":15,"title":"a","appCustomParams":"{\"movie\":{\"liveStyle\":1}}"}]}""")
        // Without a url and with moreOpenDetail set, the link opens the first element by its type;
        // type 15 with liveStyle 1 starts LivePlayActivity, and the passed item carries the
        // component's title, not the element's own title a.
        h.moreOpenDetail = true
        h.headerMore.performClick()
        val live = Screens.nextStarted()!!
        assertEquals(LivePlayActivity::class.java.name, live.component!!.className)
        assertEquals("要闻", live.getParcelableExtra<ArticleItem>("data")!!.title)
    }

    @Test
    fun elementsShareOneShowSwitchFromTheComponentOrTheGlobalSwitches() {
        // In show_switch, 1 allows and 2 refuses, so hit counts show and sources do not.
        var h = holder("""{"show_switch":{"show_hit_count":1,"show_source":2},"element":[{"id":1,"logo":"a.png"},{"id":2}]}""")
        val items = h.getElementList()
        assertTrue(items[0].mShowSwitch!!.allowShowHitCount)
        assertFalse(items[0].mShowSwitch!!.allowShowSource)
        // Every element gets the same ShowSwitch instance, so a change to it reaches all elements;
        // a missing logo comes back as an empty string.
        assertSame(items[0].mShowSwitch, items[1].mShowSwitch)
        assertEquals(listOf("a.png", ""), items.map { it.logo })
        // Without show_switch on the component, the elements' switch takes these GlobalSwitch
        // values; they are not reset after the test.
        GlobalSwitch.allowShowSource = true
        GlobalSwitch.allowShowHitCount = false
        h = holder("""{"element":[{"id":1}]}""")
        val show = h.getElementList()[0].mShowSwitch!!
        assertTrue(show.allowShowSource)
        assertFalse(show.allowShowHitCount)
    }

    @Test
    fun titleLineShowsOnlyForTextTitlesAndTakesTheTitleColour() {
        // Without other_field the title is black and the underline stays hidden.
        var h = holder("""{"title":"t","title_type":1}""")
        assertEquals(Color.BLACK, h.titleText.currentTextColor)
        assertFalse(shown(h.titleLine))
        // title_color_type 1 with title_color applies that colour to both the title text and the
        // line's GradientDrawable.
        h = holder("""{"title":"t","title_type":1,"other_field":{"hava_title_line":1,"title_color_type":1,"title_color":"#00FF00"}}""")
        assertEquals(Color.GREEN, h.titleText.currentTextColor)
        assertTrue(shown(h.titleLine))
        assertEquals(Color.GREEN, (h.titleLine.drawable as GradientDrawable).color!!.defaultColor)
        val green = h
        // An image title never shows the line, even when hava_title_line asks for it.
        h = holder("""{"title":"t","title_type":2,"other_field":{"hava_title_line":1}}""")
        assertFalse(shown(h.titleLine))
        // A line without a chosen colour switches the title to another fixed colour, while the
        // line of the earlier holder keeps the green set on it.
        h = holder("""{"title":"t","title_type":1,"other_field":{"hava_title_line":1}}""")
        assertEquals(0xFFD81E06.toInt(), h.titleText.currentTextColor)
        // each line keeps its own colour
        assertEquals(Color.GREEN, (green.titleLine.drawable as GradientDrawable).color!!.defaultColor)
        // title_color_type 1 with no title_color falls back to black.
        h = holder("""{"title":"t","title_type":1,"other_field":{"title_color_type":1}}""")
        assertEquals(Color.BLACK, h.titleText.currentTextColor)
    }

    @Test
    fun itemsOpenByTypeAndEnterTheHistory() {
        // A plain Activity taken through setup hosts the opens; open parses an item, hands it to
        // OpenItemNewsHandle with the item's own type, and returns the next started intent or
        // null.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun open(json: String, catalog: CatalogItem? = null): Intent? {
            val item = ArticleItem.parse(JSONObject(json))
            NewsItemClickUtils.OpenItemNewsHandle(activity, item.type, item, catalog)
            return Screens.nextStarted()
        }
        val catalog = CatalogItem().also { it.catid = "nav_live" }
        // Type 15 with liveStyle 2, under a catalog whose catid is nav_live, goes to
        // HeBeiXMLDetailActivity rather than LivePlayActivity.
        assertEquals(HeBeiXMLDetailActivity::class.java.name, open("""{"id":7003,"type":15,"appCustomParams":"{\"movie\":{\"liveStyle\":2}}"}""", catalog)!!.component!!.className)
        assertEquals(TikTokActivity::class.java.name, open("""{"id":9001,"type":5}""")!!.component!!.className)
        // Type 1 opens its url as a view intent; with no url nothing starts.
        assertEquals("http://x/8001.html", open("""{"id":8001,"type":1,"url":"http://x/8001.html"}""")!!.dataString)
        assertNull(open("""{"id":8002,"type":1}"""))
        // The items preference holds JSON array text, wrapped as the h field of an object so
        // JSONObject can parse it. Opens ran 7003, 9001, 8001, 8002 and the history reads 8001,
        // 9001, 7003: newest first, and 8002, which started nothing, is not in it.
        val history = JSONObject("{\"h\":" + app.getSharedPreferences("news_history", 0).getString("items", "") + "}").getJSONArray("h")
        assertEquals(listOf(8001L, 9001L, 7003L), (0 until history.length()).map { history.getJSONObject(it).getLong("id") })
    }
}
