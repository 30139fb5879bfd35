package com.cocos.analytics.a;

import com.cocos.analytics.c.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the event log: its name, its time and what a subclass adds, as JSON.
 */
public class Event {

    private final JSONObject mJson = new JSONObject();

    protected Event(String name) {
        put("event", name);
        put("time", System.currentTimeMillis());
    }

    protected final void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            LogUtil.error(e);
        }
    }

    public JSONObject toJson() {
        return mJson;
    }
}
