/*
 * Turns a stored event into a JSON payload and URL, posts it through Network and reports the
 * outcome to the completion. The event name picks one of three builders: activation, extension, or
 * custom for anything else. Payload fields come from the SDK's shared ADinfo as it stands at send
 * time. When an activation post succeeds, a per-app flag is written so later initializations stop
 * queuing it.
 */
package com.dc.admonitor.sdk.longe9;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventServer;
import com.dc.admonitor.sdk.utils.ADinfo;
import com.dc.admonitor.sdk.utils.Config;
import com.dc.admonitor.sdk.utils.NetListener;
import com.dc.admonitor.sdk.utils.Network;
import com.dc.admonitor.sdk.utils.UrlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class EventServer implements IEventServer {

    private static final String SP_ADMONITOR = "ADMonitor";

    private static final String PATH_ACTIVE_EVENT = "active_event";
    private static final String PATH_CUSTOM_EVENT = "custom_event";
    private static final String PATH_EXTENSION_EVENT = "extension_event";

    /**
     * Same object the SDK fills, so changes made after construction still reach later payloads.
     */
    private ADinfo mAdInfo = Longe9ADMonitorSDK.getInstance().getADInfo();

    public EventServer() {
        if (mAdInfo == null) {
            mAdInfo = new ADinfo();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void sendToServer(IEvent event, int count, Completion completion) {
        if (event instanceof DcEvent) {
            final DcEvent dcEvent = (DcEvent) event;
            final String eventName = dcEvent.getEventName();
            String url = null;
            JSONObject json = null;
            if (Longe9ADMonitorSDK.EVENT_ACTIVATE.equals(eventName)) {
                String cpAppId= dcEvent.getEventId();
                json = activateData(cpAppId);
                // The event id holds cp_app_id as decimal text set by the SDK; count is the
                // sender's pass number.
                url = UrlTools.getUrl(Integer.parseInt(cpAppId), count, PATH_ACTIVE_EVENT, mAdInfo.ad_monitor_url);
            } else if (Longe9ADMonitorSDK.EVENT_EXTENSION.equals(eventName)) {
                String extraStr = dcEvent.getExtra();
                json = extensionData(extraStr);
                url = UrlTools.getUrl(mAdInfo.cp_app_id, count, PATH_EXTENSION_EVENT, mAdInfo.ad_monitor_url);
            } else {
                json = customData(dcEvent.getEventId(), dcEvent.getEventName(), dcEvent.getExtra(), dcEvent.getTimeStamp());
                url = UrlTools.getUrl(mAdInfo.cp_app_id, count, PATH_CUSTOM_EVENT, mAdInfo.ad_monitor_url);
            }

            Network.getInstance().doJsonPost(url, json, mAdInfo, new NetListener() {
                @Override
                public void callback(int i, String msg) {
                    // A code of 1 is success and any other code reports failure. Both branches
                    // call the completion, so the event leaves the in-flight set either way.
                    if (i == 1) {
                        // 激活信息，已经统计上送成功
                        if (Longe9ADMonitorSDK.EVENT_ACTIVATE.equals(eventName)) {
                            // Same key the SDK reads before queuing an activation, e.g. cp_app_id
                            // 12 gives isactivity12.
                            String isactivity = "isactivity" + dcEvent.getEventId();
                            SharedPreferences sp = Longe9ADMonitorSDK.getInstance().getAppContext()
                                    .getSharedPreferences(SP_ADMONITOR, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean(isactivity, true);
                            editor.apply();
                        }
                        completion.complete(event, true);
                    }
                    else {
                        completion.complete(event, false);
                    }
                }
            });
        }
    }

    /**
     * Builds the fields shared by every activation and custom payload. The cp_app_id argument wins
     * when non-empty; otherwise the SDK's value is used. error is sent and then cleared in
     * finally, so each collected error goes out once even if a put fails.
     */
    private JSONObject commonData(String cp_app_id) {
        mAdInfo.missdata = "start:";
        JSONObject data = new JSONObject();
        try {
            if (TextUtils.isEmpty(cp_app_id)) {
                data.put("cp_app_id", mAdInfo.cp_app_id);
            } else {
                data.put("cp_app_id", cp_app_id);
            }
            data.put("ad_app_key", mAdInfo.ad_app_key);
            data.put("retail_id", mAdInfo.retail_id);
            data.put("mac", mAdInfo.mac);
            data.put("user_agent", mAdInfo.user_agent);
            data.put("ex_user_agent", mAdInfo.ex_user_agent);
            data.put("device_id", mAdInfo.deviceId);
            data.put("app_key", mAdInfo.cp_app_key);
            data.put("logical_region_id", mAdInfo.cp_app_id);
            data.put("os", "0");
            // Parts are joined without separators, e.g. mac ab, device d1 and UA u give
            // mac:abdevice:d1UA:u.
            data.put("ext","mac:" + mAdInfo.mac + "device:" + mAdInfo.deviceId + "UA:" + mAdInfo.user_agent);
            data.put("missdata", mAdInfo.missdata);
            data.put("error", mAdInfo.error);

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            mAdInfo.error = "";
        }
        return data;
    }

    /**
     * The first activation time is stored per cp_app_key and reused on later attempts, so retries
     * report the same timestamp; e.g. a first try at 1700000000 s keeps sending 1700000000.
     */
    private JSONObject activateData(String cp_app_id) {
        JSONObject data = commonData(cp_app_id);

        SharedPreferences sp = Longe9ADMonitorSDK.getInstance().getAppContext()
                .getSharedPreferences(SP_ADMONITOR, Context.MODE_PRIVATE);
        String timeStampKey = "timeStamp" + mAdInfo.cp_app_key;
        long oldTS = sp.getLong(timeStampKey, 0);
        if (oldTS == 0) {
            long ts = System.currentTimeMillis() / 1000;
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(timeStampKey, ts);
            editor.apply();
            oldTS = ts;
        }

        try {
            data.put("ad_uuid", mAdInfo.ad_uuid);
            data.put("channel_id", mAdInfo.channel_id);
            data.put("timestamp", oldTS);

            JSONObject reserve2 = new JSONObject();
            reserve2.put("version", Config.version);
            reserve2.put("deviceType", mAdInfo.deviceType);
            // The nested object goes in as a string under reserve; custom payloads use reserve2.
            data.put("reserve", reserve2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Passes an empty id so commonData uses the SDK's cp_app_id; timestamp is the event's creation
     * time in seconds.
     */
    private JSONObject customData(String eventId, String eventName, String eventData, String timeStamp) {
        JSONObject data = commonData("");
        try {
            data.put("event_id", eventId);
            data.put("event_name", eventName);
            data.put("timestamp", timeStamp);
            data.put("reserve1", eventData);

            JSONObject reserve2 = new JSONObject();
            reserve2.put("version", Config.version);
            reserve2.put("deviceType", mAdInfo.deviceType);
            data.put("reserve2", reserve2.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Adds app_key, logical_region_id and cp_app_id to the caller's JSON, overwriting keys of the
     * same name. Text that fails to parse gives a null result.
     */
    private JSONObject extensionData(String data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
            jsonData.put("app_key", mAdInfo.cp_app_key);
            jsonData.put("logical_region_id", mAdInfo.cp_app_id);
            jsonData.put("cp_app_id", mAdInfo.cp_app_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
}
