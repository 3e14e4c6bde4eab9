/*
 * Exposes a Lua function named online that opens a customer-service chat for the current player.
 * invoke reads eight string arguments on the calling thread. It then builds the chat's Information
 * object and opens the chat on the activity's UI thread. Lua gets no return value, and the chat
 * appears after invoke has returned. Empty arguments are left out of the profile and the
 * custom-info map, except the recharge total.
 */
package com.pribelix.mobile.jwwsy;

import android.text.TextUtils;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;
import java.util.Map;

public class OnlineLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "online";
    }

    @Override
    /**
     * This method is called when the 'online' function is called from Lua.
     */
    public int invoke(LuaState L) {
        // checkString raises a Lua error for an argument that is missing or cannot be read as a
        // string. So all eight values are checked before any UI work is queued, and the lambda
        // uses these captured finals.
        final String servicenumber = L.checkString(1);//客服编号
        final String rolename = L.checkString(2);//角色名

        final String uid = L.checkString(3); //角色id
        final String servername = L.checkString(4); //区服
        final String level = L.checkString(5);//vip等级
        final String gold = L.checkString(6); //充值总额
        final String shownumber = L.checkString(7); //显示id
        final String language = L.checkString(8); //语言

        // Only this activity's runOnUiThread is used; the chat itself is configured and opened
        // with the application context.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Run this code on the Activity's UI thread.
        activity.runOnUiThread(
                () -> {

                    Information info = new Information();

                    info.setApp_key(Keys.SOBOT_APP_KEY);//app_key 从步知应用界面获取
                    info.setService_mode(3);

                    // servicenumber fills both the partner id and, further down, the custom Uid
                    // entry; the role id goes in under its own key.
                    if(!TextUtils.isEmpty(servicenumber)){
                        info.setPartnerid(servicenumber);
                    }
                    if(!TextUtils.isEmpty(rolename)){
                        info.setUser_nick(rolename);
                    }
                    if(!TextUtils.isEmpty(language)){
                        info.setUser_label(language);//手机系统语言
                        info.setRobot_alias(language);//指定机器人显示语言
                        // The raw language goes to the user label and the robot alias, and only
                        // the locale is mapped. For example, zh-cn becomes zh-Hans, zh-tw becomes
                        // zh-Hant, and en stays en. The mapped value also switches the SDK
                        // language.
                        String lang = language;
                        if(lang.equals("zh-cn")){
                            lang = "zh-Hans";
                        }else if(lang.equals("zh-tw")){
                            lang = "zh-Hant";
                        }
                        info.setLocale(lang);//国际化，默认只有中文（zh）模式【zh-cn:中文简体,en:英文,zh-tw:中文繁体】
                        //通过此方法可以把Java代码中的SDK语言自动切换至Info对象中传入的语言
                        ZCSobotApi.setInternationalLanguage(CoronaEnvironment.getApplicationContext(), lang,true,false);
                    }

                    // level is compared as text: empty or exactly 0 means not VIP. Any other
                    // value, for example 3, marks the user as VIP with level 3.
                    if(level.equals("") || level.equals("0")){
                        info.setIsVip("0");//是否是VIP用户 0：否，1：是，目前只是当前应用支持vip用户身份传人
                    } else {
                        info.setIsVip("1");//是否是VIP用户 0：否，1：是，目前只是当前应用支持vip用户身份传人
                        info.setVip_level(level);
                    }
                    //自定义信息
                    Map<String, String> customerinfo = new HashMap<>();
                    // Each entry is added only when its value is non-empty, so blank fields are
                    // left out of the map.
                    if(!TextUtils.isEmpty(servicenumber)){
                        customerinfo.put("Uid", servicenumber);
                    }
                    if(!TextUtils.isEmpty(rolename)){
                        customerinfo.put("角色名称", rolename);
                    }
                    if(!TextUtils.isEmpty(uid)){
                        customerinfo.put("角色id", uid);
                    }
                    if(!TextUtils.isEmpty(servername)){
                        customerinfo.put("区服", servername);
                    }
                    if(!TextUtils.isEmpty(level)){
                        customerinfo.put("VIP等级", level);
                    }
                    if(!TextUtils.isEmpty(shownumber)){
                        customerinfo.put("显示id", shownumber);
                    }
                    // The recharge total is the only entry added with no emptiness check, so an
                    // empty string still appears as a value.
                    customerinfo.put("充值总额", gold);


                    info.setParams(customerinfo);

                    info.setShowLeftBackPop(true);
                    info.setShowSatisfaction(true);//是否显示底部满意度评价星星
                    info.setHideRototEvaluationLabels(true);//是否隐藏底部机器人评价标签 true:隐藏 false:不隐藏
                    info.setHideManualEvaluationLabels(true);//是否隐藏底部人工评价标签 true:隐藏 false:不隐藏
                    ZCSobotApi.setSwitchMarkStatus(8, true); //是否开启离线消息
                    //设置仅在SDK默认标题中显示企业名，或者仅显示机器人名称，或者同时显示这两个名称，默认情况下是直接显示企业名称的，个别老版本SDK可能要在此配置一下才能显示企业名称
                    ZCSobotApi.setChatTitleDisplayMode(CoronaEnvironment.getApplicationContext(), SobotChatTitleDisplayMode.Default, "", true);
                    ZCSobotApi.openZCChat(CoronaEnvironment.getApplicationContext(), info);




                });
        // Nothing reports back to Lua when the chat opens, closes or fails.
        return 0; // Number of return values pushed onto stack
    }
}
