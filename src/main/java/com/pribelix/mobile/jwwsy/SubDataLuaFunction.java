/*
 * Exposes a Lua-callable function, subData, that reports a user event to the SDK. It takes an
 * event number plus server, role and task ids from Lua. It fills a UserExtraData record with those
 * ids and fixed placeholder values, then passes it to reportUserInfo on the current Corona
 * activity. The event number picks the SDK data type: event 0 also attaches seconds elapsed since
 * LuaActivity.loginTimestamp, and event 5 attaches the task id.
 */
package com.pribelix.mobile.jwwsy;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;

public class SubDataLuaFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "subData";
    }

    @Override
    public int invoke(LuaState lua) {
        // Lua must pass all four arguments in this order, because the check calls reject a missing
        // or mistyped one; callers therefore supply a task id even when the event is not 5.
        int state = lua.checkInteger(1);
        String serverId = lua.checkString(2);
        String roleId = lua.checkString(3);
        String taskId = lua.checkString(4);
        Log.d("TAG", "subData:" + state + "---" + serverId + "---" + roleId + "---" + taskId);

        //用户额外信息汇报
        UserExtraData userExtraData = new UserExtraData();
        userExtraData.setServerID(serverId); //服务器id
        userExtraData.setServerName(""); //服务器名
        userExtraData.setRoleName(""); //主角名
        userExtraData.setRoleLevel(""); //主角等级
        userExtraData.setRoleID(roleId); //主角id
        userExtraData.setMoneyNum("0"); //角色当前拥有货币
        userExtraData.setRoleCreateTime(0); //角色创建时间
        userExtraData.setGuildId("0"); //公会id
        userExtraData.setGuildName(""); //公会名称
        userExtraData.setGuildLevel("0"); //公会级别，默认0
        userExtraData.setGuildLeader(""); //公会会长姓名
        userExtraData.setOccupationId(""); //角色职业id
        userExtraData.setOccupationName(""); //角色职业名称
        userExtraData.setSex("MALE"); //角色性别
        userExtraData.setVip(0); //vip等级
        userExtraData.setRoleGradeDesc(""); //角色上一次等级
        userExtraData.setRoleGradeUTime(0); //角色等级变化时间
        userExtraData.setBalance(""); //用户余额
        userExtraData.setTotalPayAmount(""); //用户总充值金额
        userExtraData.setTotalOnlineTime(10000);  //用户游戏中总在线时长
        // 将 Lua 传入的事件编号映射为 SDK 的数据类型
        switch (state) {
            case 0:
                userExtraData.setDataType(5);
                // Both values are in whole seconds, so loginTimestamp must also be stored in
                // seconds; for example, a login at 1000 and a current time of 1600 give a duration
                // of 600, sent as {"game_duration":"600"}.
                long nowTime = System.currentTimeMillis() / 1000;
                long nowDuration = nowTime - LuaActivity.loginTimestamp;
                Log.i("TAG", "subData duration:" + nowDuration);
                userExtraData.setAdditionalParameters("{\"game_duration\":\"" + nowDuration + "\"}"); //游戏时长
                break;
            case 1:
                userExtraData.setDataType(3);
                break;
            case 2:
                userExtraData.setDataType(2);
                break;
            case 3:
                userExtraData.setDataType(4);
                break;
            case 4:
                userExtraData.setDataType(1);
                break;
            case 5://任务
                userExtraData.setDataType(6); //上报任务
                userExtraData.setEventType("main_task");
                // The task id is inserted into the JSON text unescaped, so it should not contain
                // quotes.
                userExtraData.setAdditionalParameters("{\"main_task_id\":\"" + taskId + "\"}");
                break;
        }

        // A state outside 0 to 5 matches no case, so the record is still reported but without a
        // data type set here.
        API.getInstance().reportUserInfo(CoronaEnvironment.getCoronaActivity(), userExtraData);  //上报WZSDK

        // Zero results, so the Lua call returns nothing.
        return 0;
    }
}
