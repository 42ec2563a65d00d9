package com.fenralia.app.newsmodule.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.view.CommentPopupWindow;
import com.utils.statics.SobeyStatic;

/**
 * Base of the article screens: shows the screen's layout (under a title bar unless the screen
 * turns it off), keeps the article shown, and reports how long the page was read.
 */
public abstract class HandleDataCollectActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    public View mRootView;
    public boolean isFinish;
    public ArticleItem articleItem;
    protected CommentPopupWindow commentDialogFram;
    protected NewsLikePresenter newsLikePresenter;
    private long pageStart;

    protected abstract int getLayoutResID();

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    protected boolean showTitleBar() {
        return true;
    }

    protected boolean getFitSystemWindow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStatusBarColor());
        mRootView = LayoutInflater.from(this).inflate(getLayoutResID(), null);
        if (showTitleBar()) {
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            View bar = LayoutInflater.from(this).inflate(R.layout.handle_title_bar, page, true);
            bar.findViewById(R.id.titleBarBack).setOnClickListener(v -> finish());
            bar.findViewById(R.id.titleBarMore).setOnClickListener(v -> moreClicked());
            page.addView(mRootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            page.setFitsSystemWindows(getFitSystemWindow());
            setContentView(page);
        } else {
            mRootView.setFitsSystemWindows(getFitSystemWindow());
            setContentView(mRootView);
        }
        commentDialogFram = new CommentPopupWindow(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView title = findViewById(R.id.titleBarTitle);
        if (title != null && articleItem != null) title.setText(articleItem.getTitle());
    }

    /** Starts the clock of the page's reading time. */
    protected void onPageStart() {
        pageStart = System.currentTimeMillis();
    }

    /** Lets the screen fade in. */
    protected void showPageTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** The title bar's more button: shares the article. */
    protected void moreClicked() {
        ShareWrap shareWrap = new ShareWrap(this, false, false);
        shareWrap.init(articleItem, new CatalogItem());
        shareWrap.show(mRootView);
    }

    @Override
    public void finish() {
        isFinish = true;
        if (pageStart > 0 && articleItem != null) {
            SobeyStatic.pageStay(this, articleItem, (int) ((System.currentTimeMillis() - pageStart) / 1000));
        }
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
