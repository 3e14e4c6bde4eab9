/* Stand-in for the Sobot customer-service chat SDK (com.sobot.chat): who the chat is for. */
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

public class Information implements Serializable {
    private String app_key;
    private int service_mode;
    private String partnerid;
    private String user_nick;
    private String user_label;
    private String robot_alias;
    private String locale;
    private String isVip;
    private String vip_level;
    private Map<String, String> params;
    private boolean showLeftBackPop;
    private boolean showSatisfaction;
    private boolean hideRototEvaluationLabels;
    private boolean hideManualEvaluationLabels;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setUser_label(String user_label) {
        this.user_label = user_label;
    }

    public void setRobot_alias(String robot_alias) {
        this.robot_alias = robot_alias;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setShowLeftBackPop(boolean showLeftBackPop) {
        this.showLeftBackPop = showLeftBackPop;
    }

    public void setShowSatisfaction(boolean showSatisfaction) {
        this.showSatisfaction = showSatisfaction;
    }

    public void setHideRototEvaluationLabels(boolean hideRototEvaluationLabels) {
        this.hideRototEvaluationLabels = hideRototEvaluationLabels;
    }

    public void setHideManualEvaluationLabels(boolean hideManualEvaluationLabels) {
        this.hideManualEvaluationLabels = hideManualEvaluationLabels;
    }
}
