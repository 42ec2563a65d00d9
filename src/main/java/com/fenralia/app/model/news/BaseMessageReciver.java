package com.fenralia.app.model.news;

import org.json.JSONObject;

/** A server answer {"state":…,"data":…}: its state and the whole answer. */
public class BaseMessageReciver {
    public boolean state;
    public JSONObject orginData;

    public void parseJSONObject(JSONObject json) {
        orginData = json;
        state = json.optBoolean("state");
    }
}
