/*
 * Turns one JSON page of an article list into an ArticleListData. It keeps the state, any error
 * reason and the more flag, and parses each list entry with ArticleItem.parse.
 */
package com.fenralia.app.model.news;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list of articles: {"state":true,"data":{"articleList":[…],"more":…}}, or
 * {"state":false,"error":{"description":…}} with the reason in message.
 */
public class ArticleListData {
    public boolean state;
    public String message;
    public boolean more;
    public List<ArticleItem> articleList;

    public static ArticleListData parse(JSONObject json) {
        ArticleListData listData = new ArticleListData();
        listData.state = json.optBoolean("state");
        JSONObject error = json.optJSONObject("error");
        if (error != null) listData.message = error.optString("description");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            listData.more = data.optBoolean("more");
            // articleList stays null when the answer has no data object. It is an empty list when
            // data has no articleList array.
            listData.articleList = new ArrayList<>();
            JSONArray list = data.optJSONArray("articleList");
            // Putting list != null in the loop condition makes a missing array end the loop at
            // once.
            for (int i = 0; list != null && i < list.length(); i++) {
                listData.articleList.add(ArticleItem.parse(list.optJSONObject(i)));
            }
        }
        return listData;
    }
}
