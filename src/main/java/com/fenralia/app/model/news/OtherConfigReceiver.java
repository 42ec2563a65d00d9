/*
 * Reads the base state and the whole answer, then img_cut from data. img_cut stays 0 when data or
 * the key is missing.
 */
package com.fenralia.app.model.news;

import org.json.JSONObject;

/** The other config's answer: {"state":true,"data":{"img_cut":…}}. */
public class OtherConfigReceiver extends BaseMessageReciver {
    public int img_cut;

    @Override
    public void parseJSONObject(JSONObject json) {
        super.parseJSONObject(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            img_cut = data.optInt("img_cut");
        }
    }
}
