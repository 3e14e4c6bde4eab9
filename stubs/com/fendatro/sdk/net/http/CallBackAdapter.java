/*
 * Stand-in for the channel SDK (com.fendatro): the callback of an HttpUtils request. The replies
 * are the stand-in's own JSON: {"ret":1,"msg":"...","info":{...}}.
 *   ret 1 (RET_SUCCESS)        -> onNext(reply parsed with Gson into the adapter's class)
 *   ret 2 (RET_ANTI_ADDICTION) -> onErrorJavaBean(parsed reply), the anti-addiction notice
 *   any other ret              -> onErrorData(ret, msg, url, params)
 * A failed request (no answer, HTTP status other than 200, or a reply that is not such JSON) goes
 * to onErrorData with ret -1.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.FendatroApplication;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public abstract class CallBackAdapter<T> {
    public static final int RET_SUCCESS = 1;
    public static final int RET_ANTI_ADDICTION = 2;
    public static final int RET_FAILED = -1;

    private final Class<T> type;
    private int ret;
    private String msg;
    private String url;
    private String params;

    public CallBackAdapter(Class<T> type) {
        this.type = type;
    }

    protected abstract void onNext(T result);

    /** By default the message is shown to the user. */
    public void onErrorData(int ret, String msg, String url, String params) {
        ToastUtils.toastShow(FendatroApplication.getAppContext(), msg);
    }

    /** By default the notice counts as an error reply. */
    protected void onErrorJavaBean(T result) {
        onErrorData(ret, msg, url, params);
    }

    /** Called by HttpUtils on the main thread with the reply's body. */
    public void onReply(String body, String url, String params) {
        this.url = url;
        this.params = params;
        T result;
        try {
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            JsonElement retField = reply.get("ret");
            JsonElement msgField = reply.get("msg");
            ret = retField == null ? RET_FAILED : retField.getAsInt();
            msg = msgField == null || msgField.isJsonNull() ? "" : msgField.getAsString();
            result = new Gson().fromJson(reply, type);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            onFailure("bad reply: " + e.getMessage(), url, params);
            return;
        }
        if (ret == RET_SUCCESS) {
            onNext(result);
        } else if (ret == RET_ANTI_ADDICTION) {
            onErrorJavaBean(result);
        } else {
            onErrorData(ret, msg, url, params);
        }
    }

    /** Called by HttpUtils on the main thread when the request got no usable answer. */
    public void onFailure(String message, String url, String params) {
        ret = RET_FAILED;
        msg = message;
        this.url = url;
        this.params = params;
        onErrorData(RET_FAILED, message, url, params);
    }
}
