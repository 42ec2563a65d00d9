package com.fenralia.app.newsmodule.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.view.CommentPopupWindow;
import com.utils.statics.SobeyStatic;

/**
 * Base of the article screens: shows the screen's layout (each screen draws its own title and
 * buttons), keeps the article shown, and reports how long the page was read.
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

    /** No screen shows a title bar of the base's. */
    protected boolean showTitleBar() {
        return false;
    }

    protected boolean getFitSystemWindow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStatusBarColor());
        mRootView = LayoutInflater.from(this).inflate(getLayoutResID(), null);
        mRootView.setFitsSystemWindows(getFitSystemWindow());
        setContentView(mRootView);
        commentDialogFram = new CommentPopupWindow(this);
    }

    /** Starts the clock of the page's reading time. */
    protected void onPageStart() {
        pageStart = System.currentTimeMillis();
    }

    /** Lets the screen fade in. */
    protected void showPageTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** A screen's more button: shares the article. */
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
