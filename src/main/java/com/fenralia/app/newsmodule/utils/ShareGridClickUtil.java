/*
 * Resolves a tap on a share grid item by the label of the tapped entry. A label equal to
 * SBShareUtils.CopyLink puts the article url on the clipboard. A label equal to Report posts a
 * report to the server. A label found in shareMediaMap builds a web share for that platform, and
 * any other label does nothing. The report request runs on the io scheduler and shows its toast on
 * the main thread.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** What a tap on a share grid item does: share to a platform, copy the link or report the article. */
public class ShareGridClickUtil {
    /**
     * Matched by equals against the tapped item's label, so the report grid entry must carry
     * exactly this text for a tap to reach report.
     */
    public static final String Report = "举报";

    /** The platform of each platform item's label. */
    public static final Map<String, SHARE_MEDIA> shareMediaMap = new HashMap<>();

    static {
        // Keys are SBShareUtils' label constants, so only these five labels lead to a platform
        // share in ShareGridClickHandle.
        shareMediaMap.put(SBShareUtils.WeChat, SHARE_MEDIA.WEIXIN);
        shareMediaMap.put(SBShareUtils.WeChatCircle, SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMediaMap.put(SBShareUtils.QQ, SHARE_MEDIA.QQ);
        shareMediaMap.put(SBShareUtils.QZone, SHARE_MEDIA.QZONE);
        shareMediaMap.put(SBShareUtils.Sina, SHARE_MEDIA.SINA);
    }

    /**
     * position indexes shareGridDataUtil.BaseShareGridData, so the caller must pass the same list
     * the grid shows; a position outside it throws from get.
     */
    public static void ShareGridClickHandle(SBShareUtils shareGridDataUtil, int position, ArticleItem articleItem,
                                            CatalogItem catalogItem, Activity activity) {
        String label = shareGridDataUtil.BaseShareGridData.get(position).label;
        if (SBShareUtils.CopyLink.equals(label)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip's label is the article title and its text is the article url.
            clipboard.setPrimaryClip(ClipData.newPlainText(articleItem.getTitle(), articleItem.getUrl()));
            Utility.showToast(activity, activity.getString(R.string.share_link_copied));
        } else if (Report.equals(label)) {
            report(articleItem, activity);
        } else if (shareMediaMap.containsKey(label)) {
            UMWeb web = new UMWeb(articleItem.getUrl());
            web.setTitle(articleItem.getTitle());
            web.setDescription(articleItem.getSummary());
            // The thumbnail is set only for a non-empty logo; otherwise the web share goes out
            // without an image.
            if (!TextUtils.isEmpty(articleItem.getLogo())) {
                web.setThumb(new UMImage(activity, articleItem.getLogo()));
            }
            // The platform comes from the same map lookup that chose this branch, so get never
            // returns null here.
            new ShareAction(activity).setPlatform(shareMediaMap.get(label)).withMedia(web).share();
        }
    }

    /** Sends the report to the server and shows its answer. */
    private static void report(ArticleItem articleItem, Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(articleItem.getId()));
        params.put("title", articleItem.getTitle());
        // String.valueOf turns a null token into the text "null" rather than failing.
        params.put("token", String.valueOf(UserInfo.getUserInfo(activity).getAccess_token()));
        // With state true the toast shows the reply's data text, otherwise its error description;
        // a failed request shows the report-failed string.
        DataInvokeUtil.getLanmeLorApi().report(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> Utility.showToast(activity, json.optBoolean("state")
                                ? json.optString("data") : json.optJSONObject("error").optString("description")),
                        e -> Utility.showToast(activity, activity.getString(R.string.share_report_failed)));
    }
}
