/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat): keeps its settings and opens
 * the chat screen with an intent carrying the Information it was given.
 */
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

public class ZCSobotApi {
    public static final String CHAT_ACTIVITY = "com.sobot.chat.activity.SobotChatActivity";
    public static final String EXTRA_INFORMATION = "sobot_information";

    static String appKey;
    static String partnerId;
    static String language;
    static SobotChatTitleDisplayMode titleDisplayMode;
    static final Map<Integer, Boolean> markStatus = new HashMap<>();

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        appKey = appkey;
        partnerId = partnerid;
    }

    /**
     * This stub only stores the language and ignores isReDownload and isUseSystemLanguage, unlike
     * the Sobot SDK, which can follow the device language or download the language again.
     */
    public static void setInternationalLanguage(Context context, String language, boolean isReDownload, boolean isUseSystemLanguage) {
        ZCSobotApi.language = language;
    }

    public static void setSwitchMarkStatus(int mark, boolean status) {
        markStatus.put(mark, status);
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content, boolean isShowTitle) {
        titleDisplayMode = mode;
    }

    public static void openZCChat(Context context, Information info) {
        Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY)
                .putExtra(EXTRA_INFORMATION, info)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
