/*
 * Entry point that holds one shared ADinfo and, once initialized, routes events into a persistent
 * send loop. activate or an initActivate overload stores the application context and ad fields.
 * initLoopAndSend then builds a fresh EventSender wired to EventServer, EventRepository and
 * EventSendingHolder, and connects network changes to it. It also queues an activation event until
 * a stored flag says one was accepted. custom and extensionEvent wrap caller data in timestamped
 * DcEvents for that sender, and drop them before initialization.
 */
package com.dc.admonitor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dc.admonitor.sdk.api.IEventRepository;
import com.dc.admonitor.sdk.api.IEventSender;
import com.dc.admonitor.sdk.api.IEventSendingHolder;
import com.dc.admonitor.sdk.api.IEventServer;
import com.dc.admonitor.sdk.core.EventSender;
import com.dc.admonitor.sdk.longe9.DcEvent;
import com.dc.admonitor.sdk.longe9.EventRepository;
import com.dc.admonitor.sdk.longe9.EventSendingHolder;
import com.dc.admonitor.sdk.longe9.EventServer;
import com.dc.admonitor.sdk.utils.ADinfo;
import com.dc.admonitor.sdk.utils.Config;
import com.dc.admonitor.sdk.utils.NetWorkMonitorManager;
import com.dc.admonitor.sdk.utils.Tools;

/**
 * SDK入口
 */

public class Longe9ADMonitorSDK {
    private static final String TAG = Longe9ADMonitorSDK.class.getSimpleName();

    /**
     * Event names that EventServer matches to choose the activation or extension endpoint; every
     * other name goes to the custom endpoint.
     */
    public static final String EVENT_ACTIVATE = "activate_tag";
    public static final String EVENT_EXTENSION = "extension_tag";
    /**
     * Preference file shared with EventServer, which writes the per-app activation flags read
     * here.
     */
    private static final String SP_ADMONITOR = "ADMonitor";

    /**
     * Set by activate or initActivate. EventRepository and EventServer read it through
     * getAppContext when they are constructed or send, so it must be set before initLoopAndSend.
     */
    private Context mContext;
    private IEventSender mEventSender;
    private IEventServer mEventServer;
    private IEventRepository mEventRepository;
    private IEventSendingHolder mSendingHolder;


    /**
     * Shared by reference with EventServer through getADInfo, so fields changed here show up in
     * payloads built later.
     */
    private ADinfo mAdInfo = new ADinfo();

    private static volatile Longe9ADMonitorSDK instance;

    public static Longe9ADMonitorSDK getInstance() {
        if (instance == null) {
            synchronized (Longe9ADMonitorSDK.class) {
                if (instance == null)
                    instance = new Longe9ADMonitorSDK();
            }
        }
        return instance;
    }

    public ADinfo getADInfo() {
        return mAdInfo;
    }

    public void setADUrl(String url) {
        mAdInfo.ad_monitor_url = url;
    }

    public Context getAppContext() {
        return mContext;
    }

    /**
     * Each source is read in its own try so one failure does not skip the rest; failures are
     * appended to the error field. A device id already stored under deviceId is reused; otherwise
     * Tools.getDeviceId supplies one, which is not saved back here.
     */
    private void fillADinfo() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("DCDeviceId", Context.MODE_PRIVATE);
            String oldId = sp.getString("deviceId", "");
            if (TextUtils.isEmpty(oldId)) {
                mAdInfo.deviceId = Tools.getDeviceId(mContext);

            } else {
                mAdInfo.deviceId = sp.getString("deviceId", "");
            }
            mAdInfo.deviceType = sp.getString("deviceType", "");

        } catch (Exception e) {
            logException(e);
        }

        try {
            // A MAC set earlier is kept. A new one is used only when it is non-empty and does not
            // contain 00:00:00:00, and it is stored as its md5 hash.
            if (TextUtils.isEmpty(mAdInfo.mac)) {
                String mac = Tools.getMac();
                if (!mac.equals("") && !mac.contains("00:00:00:00"))
                    mAdInfo.mac = Tools.md5(mac);
            }
        } catch (Exception e) {
            logException(e);
        }

        try {
            if (TextUtils.isEmpty(mAdInfo.user_agent)) {
                mAdInfo.user_agent = Tools.getUseragent();
            }
        } catch (Exception e) {
            logException(e);
        }

        try {
            if (TextUtils.isEmpty(mAdInfo.ex_user_agent)) {
                mAdInfo.ex_user_agent = Tools.getMozillaAgent();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Each failure adds ### and its message to error, which EventServer sends with the next common
     * payload and then clears.
     */
    private void logException(Exception e) {
        e.printStackTrace();
        mAdInfo.error += "###" + e.getMessage();
    }

    /**
     * Runs on every initialization, so it replaces the sender, its collaborators and the network
     * listener each time. EventRepository and EventServer read the context and ADinfo from the
     * singleton while being constructed, so mContext must already be set.
     */
    private void initLoopAndSend(int cp_app_id) {
        mEventSender = new EventSender();
        mEventServer = new EventServer();
        mEventRepository = new EventRepository();
        mSendingHolder = new EventSendingHolder();

        mEventSender.setServer(mEventServer);
        mEventSender.setRepository(mEventRepository);
        mEventSender.setSendingHolder(mSendingHolder);

        NetWorkMonitorManager.getInstance().init(mContext);
        NetWorkMonitorManager.getInstance().setNetListener(new NetWorkMonitorManager.NetworkListener() {
            @Override
            public void onNetConnected(boolean connected) {
                System.out.println("NetWorkMonitorManager setNetListener isConnected = " + connected);
                // Runs on the network monitor's callback: going offline moves a running sender to
                // pausing, and reconnecting restarts it.
                mEventSender.setNetworkStatus(connected);
            }
        });

        // 发送 activate event
        SharedPreferences sp = mContext.getSharedPreferences(SP_ADMONITOR, Context.MODE_PRIVATE);
        // EventServer sets the flag only after the server accepts an activation, so each
        // initialization before then queues the activation again.
        boolean isActivation = sp.getBoolean("isactivity" + cp_app_id, false);
        if (!isActivation) {
            // The id field carries cp_app_id as decimal text, which EventServer parses back for
            // the URL; extra and timestamp are empty.
            DcEvent event = new DcEvent(cp_app_id + "", EVENT_ACTIVATE, "", "");
            mEventSender.send(event);
        }
    }

    /**
     * 激活上报
     */
    public void activate(Activity act, int cp_app_id, int retail_id) {
        try {
            // Unlike initActivate, this path skips fillADinfo and leaves the other ad fields as
            // they were.
            mContext = act.getApplicationContext();
            mAdInfo.cp_app_id = cp_app_id;
            mAdInfo.retail_id = retail_id;

            // 启动
            initLoopAndSend(cp_app_id);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * 激活上报
     */
    public void initActivate(Activity act, String ad_app_key) {
        // The shorter overloads fill omitted arguments from current mAdInfo values, and all of
        // them end in the seven-argument form.
        initActivate(act, ad_app_key, mAdInfo.cp_app_id, mAdInfo.retail_id, mAdInfo.cp_app_key);
    }

    public void initActivate(Activity act, String ad_app_key, int cp_app_id, int retail_id) {
        initActivate(act, ad_app_key, cp_app_id, retail_id, mAdInfo.cp_app_key);
    }

    public void initActivate(Activity act, String ad_app_key, int cp_app_id, int retail_id, String app_key) {
        initActivate(act, ad_app_key, cp_app_id, retail_id, mAdInfo.ad_uuid, mAdInfo.channel_id, app_key);
    }

    public void initActivate(final Activity act, String app_key, int cp_app_id, int retail_id, String ad_uuid, int channel_id) {
        initActivate(act, app_key, cp_app_id, retail_id, ad_uuid, channel_id, mAdInfo.cp_app_key);
    }

    public void initActivate(final Activity act, String ad_app_key, int cp_app_id, int retail_id, String ad_uuid, int channel_id, String cp_app_key) {
        try {
            mContext = act.getApplicationContext();
            // getVerName returns an empty string when the package is not found, which leaves
            // Config.version unchanged.
            String apkVersion = getVerName(mContext);
            if (!TextUtils.isEmpty(apkVersion)) {
                Config.version = apkVersion;
            }

            // 初始化数据
            mAdInfo.ad_app_key = ad_app_key;
            mAdInfo.cp_app_id = cp_app_id;
            mAdInfo.retail_id = retail_id;
            mAdInfo.ad_uuid = ad_uuid;
            mAdInfo.channel_id = channel_id;
            mAdInfo.cp_app_key = cp_app_key;

            // Device fields are filled before the loop starts because the timer's first tick runs
            // at once and builds payloads from mAdInfo.
            fillADinfo();
            initLoopAndSend(cp_app_id);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * 获取版本信息
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 开放式接口调用
     */
    public void custom(String eventId, String eventName, String jsonStr) {
        // Seconds since the epoch as text, e.g. 1700000000123 ms becomes "1700000000".
        long ts = System.currentTimeMillis() / 1000;
        String timeStamp = "" + ts;

        DcEvent event = new DcEvent(eventId, eventName, jsonStr, timeStamp);
        if (mEventSender != null) {
            mEventSender.send(event);
        }
    }

    /**
     * 扩展事件接口(扩展字段）
     */
    public void extensionEvent(String jsonStr) {
        long ts = System.currentTimeMillis() / 1000;
        String timeStamp = "" + ts;

        // The event id is empty; EventServer takes cp_app_id from mAdInfo for extension events.
        DcEvent event = new DcEvent("", EVENT_EXTENSION, jsonStr, timeStamp);
        if (mEventSender != null) {
            mEventSender.send(event);
        }
    }

    /**
     * Only the network monitor is torn down; the sender's timer and stored events are left as they
     * are.
     */
    public static void destroyMonitorSDK() {
        NetWorkMonitorManager.destroy();
    }
}
