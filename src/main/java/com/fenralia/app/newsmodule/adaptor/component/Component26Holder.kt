/*
 * Shows a banner component as a looping image pager and, when it is the first component on its
 * page, tints the surrounding navigation and pull-to-refresh header with a colour taken from the
 * current slide. setViewHolderData reads the component JSON into parallel title and image lists
 * and one Data item per slide. The pager then calls createImageView and displayImage to build
 * pages, and calls onLoopPageSelected when a slide shows. The colour comes from the element's
 * icon_color string, or else from a Palette swatch of the loaded bitmap, and the two setNavColor
 * overloads apply it. findLayerWrapper walks the ancestors once to find the refresh layout and
 * navigation fragments through view tags; removedHandle and the attach-state flags undo that
 * wiring.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.palette.graphics.Palette
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase
import com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.view.LoopPager
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * One instance serves as the pager's image and selection callback, the itemView's attach listener,
 * the second nav's page listener and the image-load listener, so all of these share the fields
 * below.
 */
class Component26Holder(itemView: View) : ViewHolderBase(itemView), LoopPager.OnLooperPagerHandle,
    View.OnAttachStateChangeListener, ViewPager.OnPageChangeListener, RequestListener<Drawable> {
    /**
     * Per-slide payload stored in the pager. In this file only color is read back, through
     * banner.items.
     */
    class Data {
        var url: String? = null
        var title: CharSequence? = null
        var color: String? = null
    }

    /**
     * bannerTitles and bannerImages stay parallel with the pager items: index i in each comes from
     * JSON element i, and setViewHolderData clears and refills them together.
     */
    internal var bannerTitles: MutableList<CharSequence> = ArrayList()
    internal var bannerImages: MutableList<String> = ArrayList()
    var contentLayout: View
    var banner: LoopPager
    var position: TextView
    var tv_banner_title: TextView
    /**
     * Options read from other_field. In this file only is_discoloration changes behaviour; the
     * other options are stored but not read.
     */
    private var title_line = 0
    private var is_loop = 0
    private var is_auto = 0
    private var keep_time = 0
    private var title_position = 0
    private var is_discoloration = 0 //轮播图变色
    /**
     * These references are filled by findLayerWrapper from ancestor view tags. They stay null
     * until the holder sits inside such containers.
     */
    var secondNav: SecondNav? = null
    var thirdNav: HammerNavigateSub? = null
    var secondNavRootView: View? = null
    var thirdNavRootView: View? = null
    var topLevelNav: HqyNavFragment? = null
    /**
     * Set once a colour has been applied or requested while the banner was visible. While it is
     * false, an off-screen selection reapplies the cached colour once. onPageSelected clears it
     * before it recolours.
     */
    var whenOnInScreenSet = false
    var componentItem: ComponentItem? = null

    init {
        contentLayout = itemView.findViewById(R.id.contentLayout)
        banner = itemView.findViewById(R.id.banner);
        position = itemView.findViewById(R.id.position);
        tv_banner_title = itemView.findViewById(R.id.tv_banner_title);
        title_line = 1
        is_discoloration = 1
        // The clicked position indexes the same element array that setViewHolderData built the
        // items from, so it maps back to the original JSON object.
        banner.setOnItemClickListener(LoopPager.OnItemClickListener { pager, position, data ->
            val componentItem = componentItem
            if (componentItem != null) {
                val array = componentItem.orginDataObject.optJSONArray("element")
                val jsonObject = array!!.optJSONObject(position)
                ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, jsonObject)
            }
        })
        banner.onLooperPagerHandle = this
        // These are starting values only. setViewHolderData turns autoSwitch off while rebuilding
        // and back on only when there is more than one slide.
        banner.autoSwitch = true
        banner.switchInterval = 3000
        // Attaching and detaching drive the removed and refreshed flags used by onPageSelected.
        itemView.addOnAttachStateChangeListener(this)
    }

    /**
     * Receives the real item index. For example, index 2 of 5 titles shows the title at position 2
     * and the counter "3/5". bannerTitles must already be filled for that index.
     */
    override fun onLoopPageSelectedReallyReallyIndex(index: Int) {
        tv_banner_title.text=bannerTitles[index]
        position.text = (index + 1).toString() + "/" + bannerTitles.size
    }

    /**
     * Caches of the last string colour and the last swatch, so an off-screen call can reapply a
     * colour without a visible slide.
     */
    var currentColorStr: String? = null
    var currentColor:Palette.Swatch? =null
    /**
     * Called by the second nav's ViewPager after findLayerWrapper registers this listener. If the
     * selected tab is the page holding topLevelNav, the current slide is recoloured after a 100 ms
     * post. Otherwise, once refreshed is set, a detached holder unregisters itself.
     */
    override fun onPageSelected(position: Int) {

        secondNav?.let {secondnav ->
            topLevelNav?.let {topLevelNav ->
                if (position== secondnav.contentFragmentAdapter?.list?.indexOf(topLevelNav)) {
                    secondnav.view?.postDelayed(Runnable {
                        whenOnInScreenSet = false
                        // The inner ViewPager's current item is passed on as the slide index.
                        // onLoopPageSelected then looks it up in banner.items and by view tag.
                        banner.viewPager.currentItem.let {
                            onLoopPageSelected(it)
                        }
                        secondnav.setTableBottomDivideVisible(false)
                    }, 100)
                    return
                }
            }
            // refreshed is set by detaching or by the first tint. The holder drops the listener
            // only when its view has no parent, and it clears the flag first so this runs once.
            if (refreshed) {
                refreshed = false
                if (this.itemView.parent==null) secondnav.mRootView?.postDelayed({
                    removedHandle()
                }, 0)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Detaching sets both flags, so the next second-nav page change can remove this listener.
     */
    override fun onViewDetachedFromWindow(v: View?) {
        removed = true
        refreshed = true
    }

    override fun onViewAttachedToWindow(v: View?) {
        removed = false
    }

    /**
     * Loads the image at data.index and passes this as the listener, so onResourceReady sees every
     * loaded drawable.
     */
    override fun displayImage(context: Context, data: LoopPager.ImageItem, view: View) {
        var imageView = view.findViewById<ImageView>(R.id.image_banner)
        val index = data.index
        load(imageView, bannerImages[index], 0,AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),this)
    }

    //简单的创建方式，就是创建一个image
    override fun createImageView(context: Context, item: LoopPager.ImageItem): View {
        // Inflated without a parent. The pager decides where the page goes.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.cpt26_banner_item, null, false)
        // The page carries its item index, by which onLoopPageSelected finds it in the pager.
        view.tag = item.index
        displayImage(context, item, view)
        return view
    }

    /**
     * Guards the ancestor walk so it runs once. onLoopPageSelected's else-branch, removedHandle
     * and onResourceReady reset it.
     */
    var runFind = false
    fun findLayerWrapper() {
        // Does nothing before the view has a parent, and runFind stays false, so a later call can
        // retry.
        if (!runFind && this.itemView.parent != null) {

            runFind = true

            val activity = ViewUtils.searchTintContextHostActivity(itemView.context)
            run {
                var parent = this.itemView.parent
                // Climbs until the parent chain ends or reaches the host activity's decor view.
                while (parent != null && parent != activity.window.decorView) {
                    val viewP = parent as View
                    // Only the nearest XSmartRefreshLayout is kept. The header text is set to
                    // white and the footer drag rate to 1 as soon as the layout is found.
                    if (refreshLayout == null && viewP is XSmartRefreshLayout) {
                        refreshLayout = viewP
                        refreshLayout?.setHeaderTextColor(Color.WHITE)
                        refreshLayout?.setFooterMaxDragRate(1f)
                    }
                    // Each ancestor with this tag overwrites secondNav and gets this added as a
                    // page listener, so the outermost tagged ancestor is the one stored. thirdNav
                    // below follows the same rule.
                    if (viewP.getTag(R.id.secondNavTag) != null) {
                        secondNav = viewP.getTag(R.id.secondNavTag) as SecondNav?
                        secondNav?.userComponent26Color = true
                        secondNavRootView = secondNav?.view
                        secondNav?.viewPager?.addOnPageChangeListener(this)
                    }
                    if (viewP.getTag(R.id.thirdNavTag) != null) {
                        thirdNav = viewP.getTag(R.id.thirdNavTag) as HammerNavigateSub?
                        thirdNavRootView = thirdNav?.view
                    }
                    if (viewP.getTag(R.id.topLevelNav) != null) {
                        // Unlike the second and third nav, the nearest tagged ancestor wins here,
                        // because later matches are skipped once the field is set.
                        if (this.topLevelNav == null) {
                            topLevelNav = viewP.getTag(R.id.topLevelNav) as HqyNavFragment?
                            topLevelNav?.userComponent26Color =true
                        }
                    }
                    parent = viewP.parent
                }
            }
        }


    }

    /**
     * Only the first component of the page tints the navigation, unless is_discoloration is 0.
     * Any other resets the ancestor search and stops listening to the second nav.
     */
    override fun onLoopPageSelected(index: Int) {
        componentItem?.let<ComponentItem, Unit> {
            if (it.componentIndex == 0 && is_discoloration != 0) {
                findLayerWrapper()
                try {
                        // The banner counts as on screen when it is shown and getLocalVisibleRect
                        // reports that some part of it is visible. That call overwrites the Rect
                        // passed in.
                        if (itemView.isShown && itemView.getLocalVisibleRect(
                                Rect(
                                    0,
                                    0,
                                    context.resources.displayMetrics.widthPixels,
                                    context.resources.displayMetrics.heightPixels
                                )
                            )
                        ) {
                            whenOnInScreenSet = true
                            // index must be a valid position in banner.items, or the lookup throws
                            // and the catch below swallows it.
                            val data = banner.items[index].data as Data?
                            var dataColorStr = data?.color
                            // A non-empty icon_color wins. Otherwise the colour comes from the
                            // slide's bitmap, found by the tag that createImageView set. A page
                            // that is not found or not yet loaded as a BitmapDrawable gives no
                            // colour here.
                            if (!TextUtils.isEmpty(dataColorStr)) {
                                currentColorStr = dataColorStr
                                setNavColor(currentColorStr!!)
                            }else{
                                val imageView = banner.viewPager.findViewWithTag<View>(index).findViewById<ImageView>(R.id.image_banner)
                                val drawable = imageView.getDrawable()
                                if (drawable is BitmapDrawable) {
                                    renderColor(drawable.bitmap)
                                }
                            }
                        } else {
                            // Off screen, the cached string is reapplied, or else the cached
                            // swatch, and only once until whenOnInScreenSet is cleared.
                            if (!whenOnInScreenSet) {
                                if (!TextUtils.isEmpty(currentColorStr)) {
                                    setNavColor(currentColorStr!!)
                                }else{
                                    setNavColor(currentColor)
                                }
                                whenOnInScreenSet = true
                            }

                        }

                }catch (e:java.lang.Exception){
                    e.printStackTrace()
                }
            } else {
                // Not the first component, or colouring is turned off: allow a new walk and stop
                // listening to the second nav.
                runFind = false
                secondNav?.viewPager?.removeOnPageChangeListener(this)
            }
        }
    }

    /**
     * Palette runs asynchronously. The callback prefers the vibrant swatch, then muted, then light
     * muted, and stores the result even when it is null.
     */
    private fun renderColor(bitmap: Bitmap) {
        // Caps the palette at 10 colours, which bounds the work done on each bitmap.
        val numberofColors = 10
        Palette.from(bitmap).maximumColorCount(numberofColors).generate {
            if (it != null) {
                val vibrantSwatch = it.vibrantSwatch //有活力的
                val mutedSwatch = it.mutedSwatch //柔和的
                val lightMutedSwatch = it.lightMutedSwatch //柔和的亮色
                var color = vibrantSwatch ?: mutedSwatch ?: lightMutedSwatch
                currentColor = color
                setNavColor(currentColor)
            }
        }
    }


    /**
     * Set by findLayerWrapper. The setNavColor overloads check its state before they tint.
     */
    var refreshLayout: XSmartRefreshLayout? = null
    /**
     * Becomes true on detach or on the first tint of the second nav's page. While it is true,
     * resetDefaultStyle(true) is not called again.
     */
    var refreshed: Boolean = false

    /**
     * Returns early when special_effect is 1, or when it is 2 and the refresh layout is in
     * TwoLevel. Otherwise it tints the refresh layout and third nav, then either the top-level nav
     * (when there is no second nav) or the second nav, but only while its current page holds
     * topLevelNav.
     */
    private fun setNavColor(color: String) {
        var navigate = topLevelNav?.navigate
        // The value 1 returns, so past this statement isTransparent is false.
        var isTransparent = if (navigate?.special_effect?:0==1) {
           return
        } else {
            false
        }
        if(navigate?.special_effect?:0==2){
            if(refreshLayout?.state==RefreshState.TwoLevel)return
        }


        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB", for example "#FF0000" → 0xFFFF0000. A
        // malformed string throws IllegalArgumentException, which the callers' try blocks catch.
        val rgb = Color.parseColor(color)

        refreshLayout?.setHeaderBackgroundColor(rgb)
        refreshLayout?.setBackgroundColor(rgb)

        refreshLayout?.setHeaderTextColor(Color.WHITE)
        thirdNav?.setNavigateBgColor(rgb)
        // With no second nav, the top-level nav's background image is replaced by the flat colour,
        // and a NavigateActivity host also recolours its nav bar.
        if (secondNav == null && topLevelNav != null) {
            topLevelNav?.top_back_ground?.setBackgroundColor(rgb)
            topLevelNav?.top_back_ground?.setImageDrawable(null)
            val activity = ViewUtils.searchTintContextHostActivity(this.itemView.context)
            if (activity is NavigateActivity) {
                activity.refreshNavBarColor(rgb)
            }
        } else {
            if (secondNav != null) {
                secondNav?.lastColor =rgb
                topLevelNav?.let {
                    // The current tab is compared with topLevelNav's index in the adapter list. An
                    // absent fragment gives -1, and a null list gives null, so neither matches.
                    val currentItem = secondNav?.viewPager?.currentItem
                    if (currentItem == secondNav?.contentFragmentAdapter?.list?.indexOf(it)) {
                        if(!refreshed){
                            refreshed = true
                            secondNav?.resetDefaultStyle(true)
                        }
                        // Records which second-nav page took a banner colour. A negative index is
                        // skipped.
                        var position = secondNav?.contentFragmentAdapter?.list?.indexOf(it)?:-1
                        if (position>=0)secondNav?.cpt26Map?.put(position,it)
                        Log.e("Component26Holder",
                            "2 " + "" + secondNav?.userComponent26Color + " " + secondNav.hashCode() + "   " + secondNav?.top_back_ground?.hashCode()
                        )
                        secondNav?.top_back_ground?.setBackgroundColor(rgb)
                        secondNav?.top_back_ground?.setImageDrawable(null)
                        if (!isTransparent) {
                            secondNav?.tabView()?.setBackgroundColor(rgb)
                            val activity =
                                ViewUtils.searchTintContextHostActivity(secondNav?.context)
                            if (activity is NavigateActivity) {
                                activity.refreshNavBarColor(rgb)
                            }
                        }
                        secondNav?.setTableBottomDivideVisible(false)
                        return
                    }
                }
                // The second nav shows a different page, so its default style is restored.
                secondNav?.resetDefaultStyle(false)
            }
        }
    }

    /**
     * Has the same early exits as the string overload, and also stops when the second nav's own
     * special_effect is 1. A null swatch does nothing past the first checks.
     */
    private fun setNavColor(color: Palette.Swatch?) {
        var navigate = topLevelNav?.navigate
        var isTransparent = if (navigate?.special_effect?:0==1) {
            return
        } else {
            false
        }
        if(navigate?.special_effect?:0==2){
            if(refreshLayout?.state==RefreshState.TwoLevel){
                return
            }
        }
        color?.let {
            refreshLayout?.setHeaderBackgroundColor(color.rgb)
            refreshLayout?.setBackgroundColor(color.rgb)

            refreshLayout?.setHeaderTextColor(Color.WHITE)
            thirdNav?.setNavigateBgColor(color.rgb)
            secondNav?.let {secondNav ->
                if(secondNav.getNavigate()?.special_effect?:0==1){
                    return
                }
            }
            // Here the colour comes from the first banner item, not the current one: its
            // icon_color if non-empty, otherwise the swatch's rgb.
            if (secondNav == null && topLevelNav != null) {
                var color: Int? = null
                val data = banner.items[0].data as Data?
                var dataColorStr = data?.color
                color = if (data == null) {
                    null
                } else if (!TextUtils.isEmpty(dataColorStr)) {
                    Color.parseColor(dataColorStr)
                } else {
                    it.rgb
                }
                topLevelNav?.top_back_ground?.setBackgroundColor(color!!)
                topLevelNav?.top_back_ground?.setImageDrawable(null)
                val activity = ViewUtils.searchTintContextHostActivity(this.itemView.context)
                if (activity is NavigateActivity) {
                    activity.refreshNavBarColor(color!!)
                }
            } else {
                // Follows the same tab match, cpt26Map record and reset path as the string
                // overload, using the swatch's rgb.
                if (secondNav != null) {
                    secondNav?.lastColor = color.rgb
                    topLevelNav?.let {
                        val currentItem = secondNav?.viewPager?.currentItem
                        if (currentItem == secondNav?.contentFragmentAdapter?.list?.indexOf(it)) {
                            if(!refreshed){
                                refreshed = true
                                secondNav?.resetDefaultStyle(true)
                            }
                            var position = secondNav?.contentFragmentAdapter?.list?.indexOf(it)?:-1
                            if (position>=0)secondNav?.cpt26Map?.put(position,it)
                            secondNav?.top_back_ground?.setBackgroundColor(color.rgb)
                            secondNav?.top_back_ground?.setImageDrawable(null)
                            if (!isTransparent) {
                                secondNav?.tabView()?.setBackgroundColor(color.rgb)
                                val activity = ViewUtils.searchTintContextHostActivity(secondNav?.context)
                                if (activity is NavigateActivity) {
                                    activity.refreshNavBarColor(color.rgb)
                                }
                            }
                            secondNav?.setTableBottomDivideVisible(false)
                            return
                        }
                    }
                    secondNav?.resetDefaultStyle(false)
                }

            }
        }
    }

    /**
     * Binding an equal item again returns at once, so the pager and its lists are not rebuilt.
     */
    fun setViewHolderData(componentItem: ComponentItem) {
        if (componentItem==this.componentItem){
            return
        }
        this.componentItem = componentItem

        banner.cleanAll()
        banner.autoSwitch = false
        bannerTitles.clear()
        bannerImages.clear()
        // The height follows the screen width. For example, 1080 px / 1.7857143 ≈ 604.8, which
        // truncates to 604 px.
        val bannerHeight: Int = (context.resources.displayMetrics.widthPixels / 1.7857143F).toInt()
        // Without layout params, resizing waits for the first pre-draw. The listener removes
        // itself, so it runs only once.
        if(contentLayout.layoutParams==null){
            contentLayout.getViewTreeObserver()
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        contentLayout.getViewTreeObserver().removeOnPreDrawListener(this)
                        val  params = contentLayout.layoutParams
                        params.height = bannerHeight
                        contentLayout.layoutParams = params
                        return true
                    }
                })
        }else{
            val params = contentLayout.layoutParams
            params.height = bannerHeight
            contentLayout.layoutParams = params
        }
        // Any exception while parsing is printed and leaves the lists filled up to the failing
        // element.
        try {
            val orginDataObject = componentItem.orginDataObject
            val optJSONObject = orginDataObject.optJSONObject("other_field")
            if (optJSONObject != null) {
                // Missing keys default to 1 for title_line and is_discoloration and to 0 for the
                // rest. If other_field itself is absent, the values from the previous binding
                // remain.
                title_line = optJSONObject.optInt("title_line", 1)
                is_loop = optJSONObject.optInt("is_loop")
                is_auto = optJSONObject.optInt("is_auto")
                keep_time = optJSONObject.optInt("keep_time")
                title_position = optJSONObject.optInt("title_position")
                is_discoloration = optJSONObject.optInt("is_discoloration", 1)
            }
            val array = orginDataObject.optJSONArray("element")
            if (null != array) {
                for (i in 0 until array.length()) {
                    val jsonObject = array.optJSONObject(i)
                    // Each title is built by payTips from the element, the pay label string and
                    // its size and corner-radius dimensions.
                    bannerTitles.add(
                        payTips(
                            jsonObject, itemView.context,
                            itemView.resources.getString(R.string.pay_a_pei),
                            itemView.resources.getDimension(R.dimen.pay_label_size),
                            itemView.resources.getDimension(R.dimen.pay_label_bgradius).toInt()
                        )
                    )
                    // optString returns "" for a missing key, so each element still adds one image
                    // entry and the indexes stay aligned. An empty icon_color leads to the Palette
                    // path.
                    var icon = jsonObject.optString("icon")
                    bannerImages.add(icon)

                    var data = Data()
                    data.color =jsonObject.optString("icon_color")
                    data.title = bannerTitles[i]
                    data.url = bannerImages[i]
                    banner.addItem(i, data)
                }
            }
            // Auto-switching is only turned on when there is more than one slide.
            banner.autoSwitch = banner.items.size > 1
            banner.updateLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Undoes findLayerWrapper's registration so a later call can walk the ancestors again.
     */
    fun removedHandle(){
        runFind = false
        secondNav?.viewPager?.removeOnPageChangeListener(this)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling to the image library's default behaviour.
        return false
    }

    var removed = false
    /**
     * Returning false lets the drawable still be set on the target. The colour work runs only for
     * a one-image banner whose resource is a BitmapDrawable.
     */
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (bannerImages.size == 1&&resource is BitmapDrawable) {
            componentItem?.let {
                if (it.componentIndex == 0 && is_discoloration != 0) {
                    findLayerWrapper()
                    try {
                        if (itemView.isShown() && itemView.getLocalVisibleRect(
                                Rect(
                                    0,
                                    0,
                                    context.resources.displayMetrics.widthPixels,
                                    context.resources.displayMetrics.heightPixels
                                )
                            )
                        ) {
                            whenOnInScreenSet = true
                            // Uses the freshly loaded bitmap directly instead of finding the page
                            // by tag.
                            renderColor(resource.bitmap)

                        } else {
                            if (!whenOnInScreenSet) {
                                if (!TextUtils.isEmpty(currentColorStr)) {
                                    setNavColor(currentColorStr!!)
                                }else{
                                    setNavColor(currentColor)
                                }
                                whenOnInScreenSet = true
                            }
                        }
                    }catch (e:java.lang.Exception){
                        e.printStackTrace()
                    }
                } else {
                    // Only runFind is reset here. Unlike onLoopPageSelected, this branch leaves
                    // the second-nav listener registered.
                    runFind = false

                }
            }
        }
        return false

    }


}
