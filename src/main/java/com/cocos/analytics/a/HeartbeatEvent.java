package com.cocos.analytics.a;

import android.content.Context;

import org.cocos2dx.javascript.util.DeviceUtils;

/**
 * The heartbeat event: which client, device and app version is running.
 */
public class HeartbeatEvent extends Event {

    public HeartbeatEvent(Context context) {
        super("heartbeat");
        put("client_id", DeviceUtils.getClientId(context));
        put("model", DeviceUtils.getModel());
        put("os_version", DeviceUtils.getSystemVersion());
        put("app_version", DeviceUtils.getAppVersionName(context));
    }
}
