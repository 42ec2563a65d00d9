/*
 * Stand-in for XTabLayout (com.androidkun:XTabLayout, not served): a row of equal tabs kept in
 * step with a ViewPager, text colours for plain tabs, custom tab views, an indicator line under
 * the selected tab, and select/unselect/reselect callbacks.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final int position;
        private final FrameLayout container;
        private View customView;

        Tab(int position, CharSequence title) {
            this.position = position;
            container = new FrameLayout(getContext());
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            container.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.setOnClickListener(v -> selectTab(this));
        }

        public int getPosition() {
            return position;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(int layoutResId) {
            container.removeAllViews();
            customView = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            container.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            return this;
        }

        void paint() {
            if (customView == null && textColors != null) {
                ((TextView) container.getChildAt(0)).setTextColor(textColors.getColorForState(
                        this == selected ? new int[]{android.R.attr.state_selected} : new int[0], textColors.getDefaultColor()));
            }
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;
    private ViewPager pager;
    private ColorStateList textColors;
    private OnTabSelectedListener listener;

    /**
     * Only LinearLayout reads attrs here. XTabLayout's own attributes set in XML, such as
     * indicator and text colours, are ignored in this stub, unlike the library, which applies them
     * when the view is inflated. Colours come only from the setters, and the indicator starts with
     * the fixed colour set below.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(0xFF1E88E5);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            // Every tab gets an equal share of the width and the row never scrolls, whatever mode
            // the layout asks for, whereas the library can also lay the tabs out in a scrollable
            // row.
            addView(tab.container, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selected = tabs.isEmpty() ? null : tabs.get(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < tabs.size() && getSelectedTabPosition() != position) selectTab(tabs.get(position));
            }
        });
        for (Tab tab : tabs) tab.paint();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) tab.paint();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    void selectTab(Tab tab) {
        if (tab == selected) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        Tab old = selected;
        if (old != null && listener != null) listener.onTabUnselected(old);
        selected = tab;
        if (pager != null) pager.setCurrentItem(tab.position);
        if (listener != null) listener.onTabSelected(tab);
        for (Tab t : tabs) t.paint();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected == null || tabs.isEmpty()) return;
        View v = selected.container;
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(v.getLeft() + v.getWidth() / 4f, getHeight() - h, v.getRight() - v.getWidth() / 4f, getHeight(), indicator);
    }
}
