package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the event log: its name, its time and what a subclass adds, as JSON.
 */
public class c {

    private final JSONObject mJson = new JSONObject();

    protected c(String name) {
        put("event", name);
        put("time", System.currentTimeMillis());
    }

    protected final void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            com.cocos.analytics.c.b.a(e);
        }
    }

    public JSONObject b() {
        return mJson;
    }
}
