/*
 * Receives WeChat requests and responses through the Umeng callback base class and turns a shared
 * app message into an in-app news page. onReq sends show-message requests to goToShowMsg and
 * finishes the activity for every other request type. goToShowMsg looks up a news-opening helper
 * and two model classes by name, trying one package and then another. It fills the article from
 * the JSON in extInfo and calls the helper by reflection. Reflection failures are printed rather
 * than thrown, so a missing class or method still ends with the activity closing.
 */
package com.tornerex.zhaohua_sd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.joor.Reflect;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this delivery rather than the one
        // that created the activity.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        Log.w("Appfac", resp.toString());
    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
        Log.w("Appfac", req.toString());
        // Only show-message requests stay open long enough to navigate; goToShowMsg finishes the
        // activity itself.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private IWXAPI api = null;

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        Log.w("Appfac", new StringBuffer().append("description: " + wxMsg.description + "\n").append("extInfo: " + obj.extInfo + "\n").append("filePath: " + obj.filePath).toString());

        Object articleItem, catalogItem;
        Reflect newsItemClickUtils;
        int type = -1;

        // Each class is looked up in the older package first, then in the newer one.
        try {
            newsItemClickUtils = Reflect.on("com.sobey.newsmodule.utils.NewsItemClickUtils");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                newsItemClickUtils = Reflect.on("com.fenralia.app.newsmodule.utils.NewsItemClickUtils");
            } catch (Exception e1) {
                e1.printStackTrace();
                newsItemClickUtils = null;
            }
        }
        try {
            // newInstance needs a public no-argument constructor; the empty objects created here
            // are filled from the message JSON below.
            articleItem = getClassLoader().loadClass("com.sobey.model.news.ArticleItem").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                articleItem = getClassLoader().loadClass("com.fenralia.app.model.news.ArticleItem").newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
                articleItem = null;
            }
        }
        try {
            // The catalog item is created empty and passed to the helper without any of its fields
            // being set.
            catalogItem = getClassLoader().loadClass("com.sobey.model.news.CatalogItem").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                catalogItem = getClassLoader().loadClass("com.fenralia.app.model.news.CatalogItem").newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
                catalogItem = null;
            }
        }
        try {
            // Parsing and the setters share one try block, so a failure part way leaves the
            // earlier setters applied; if extInfo is not JSON, type stays -1 and navigation is
            // still attempted.
            JSONObject json = new JSONObject(obj.extInfo);
            Reflect article = Reflect.on(articleItem);
            // Missing keys fall back to defaults: type -1, id 0, and empty strings for the text
            // fields.
            type = json.optInt("type", -1);
            article.call("setId", json.optLong("id", 0L));
            article.call("setType", type);
            article.call("setTitle", json.optString("title", ""));
            article.call("setSummary", json.optString("summary", ""));
            article.call("setUrl", json.optString("url", ""));
            article.call("setLogo", json.optString("logo", ""));
            // For type 15, liveStyle is nested into a JSON string, e.g. extInfo
            // {"type":15,"liveStyle":2} gives appCustomParams {"movie":{"liveStyle":2}}; a missing
            // liveStyle becomes 0.
            if (type == 15) {
                JSONObject appCustomParams = new JSONObject();
                JSONObject movie = new JSONObject();
                movie.put("liveStyle", json.optInt("liveStyle", 0));
                appCustomParams.put("movie", movie);
                article.call("setAppCustomParams", appCustomParams.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These flags travel on the intent handed to the helper along with the application
            // context.
            Intent extraIntent = new Intent();
            extraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            extraIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            newsItemClickUtils.call("OpenItemNewsHandle",
                    getApplicationContext(),
                    type,
                    articleItem,
                    catalogItem,
                    extraIntent,
                    new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure of the first call, not only a missing overload, triggers this retry
            // without the intent.
            try {
                // Fallback for the variant without the extra intent parameter
                newsItemClickUtils.call("OpenItemNewsHandle",
                        getApplicationContext(),
                        type,
                        articleItem,
                        catalogItem,
                        new Object[0]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Runs whether navigation succeeded or failed, so the entry activity closes once the
        // attempt is over.
        finish();
    }
}
