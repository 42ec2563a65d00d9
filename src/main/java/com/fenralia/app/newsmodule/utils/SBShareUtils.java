/*
 * Keeps a mutable list of share grid items, each using its label constant as both its text and its
 * key. initBaseShareGridData should run first, since it clears the list and refills it with six
 * entries. The add methods then append the poster or save entries, and removeGridItem drops
 * entries by label.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.share.model.ShareGridItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The items of the share grid, matched by their labels. */
public class SBShareUtils {
    public static final String WeChat = "微信";
    public static final String WeChatCircle = "朋友圈";
    public static final String QQ = "QQ";
    public static final String QZone = "QQ空间";
    public static final String Sina = "微博";
    public static final String CopyLink = "复制链接";
    public static final String SharePoster = "生成海报";
    public static final String Save2Phone = "保存图片";

    /**
     * The field is public, so callers read and change this same list.
     */
    public List<ShareGridItem> BaseShareGridData = new ArrayList<>();

    /** Starts the list again with the platforms and the copy-link item. */
    public void initBaseShareGridData(Context context) {
        BaseShareGridData.clear();
        BaseShareGridData.add(new ShareGridItem(WeChat, R.drawable.share_wechat_ico, WeChat));
        BaseShareGridData.add(new ShareGridItem(WeChatCircle, R.drawable.share_wechat_circle_ico, WeChatCircle));
        BaseShareGridData.add(new ShareGridItem(QQ, R.drawable.share_qq_ico, QQ));
        BaseShareGridData.add(new ShareGridItem(QZone, R.drawable.share_qzone_ico, QZone));
        BaseShareGridData.add(new ShareGridItem(Sina, R.drawable.share_sina_ico, Sina));
        BaseShareGridData.add(new ShareGridItem(CopyLink, R.drawable.share_copy_link_ico, CopyLink));
    }

    public void removeGridItem(String label) {
        // An explicit Iterator lets entries be removed during the walk without a
        // ConcurrentModificationException. Every entry with the label is removed, not just the
        // first.
        Iterator<ShareGridItem> items = BaseShareGridData.iterator();
        while (items.hasNext()) {
            if (label.equals(items.next().label)) {
                items.remove();
            }
        }
    }

    /**
     * There is no duplicate check, so calling this twice appends two poster items; the same holds
     * for addSavePosterImage.
     */
    public void addPosterShareItem() {
        BaseShareGridData.add(new ShareGridItem(SharePoster, R.drawable.share_poster_ico, SharePoster));
    }

    public void addSavePosterImage() {
        BaseShareGridData.add(new ShareGridItem(Save2Phone, R.drawable.share_save_ico, Save2Phone));
    }
}
