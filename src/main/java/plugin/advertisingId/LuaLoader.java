/*
 * Registers a Lua library with two functions, getAdvertisingId and isTrackingEnabled, under the
 * name Lua passes as the first argument. Each wrapper forwards to a public method that reads the
 * Play services advertising id info for the current Corona activity and pushes one value back. If
 * there is no activity, Play services is unavailable or the lookup throws, they push an empty
 * string or true respectively.
 */
package plugin.advertisingId;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction {
    @Override
    public int invoke(LuaState state) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new GetAdvertisingIdWrapper(),
                new IsTrackingEnabledWrapper()
        };
        String libName = state.toString(1);
        state.register(libName, luaFunctions);
        // register leaves the new library table on the stack, so returning 1 hands that table back
        // to the caller.
        return 1;
    }

    /**
     * Each inner wrapper binds one Lua-visible name to the matching method below.
     */
    private class GetAdvertisingIdWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "getAdvertisingId";
        }

        @Override
        public int invoke(LuaState state) {
            return getAdvertisingId(state);
        }
    }

    private class IsTrackingEnabledWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "isTrackingEnabled";
        }

        @Override
        public int invoke(LuaState state) {
            return isTrackingEnabled(state);
        }
    }

    public int getAdvertisingId(LuaState state) {
        String advertisingId = "";
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null)
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    // The same guards are repeated in isTrackingEnabled, because each Lua function
                    // queries the advertising id info on its own.
                    advertisingId = adInfo.getId();
                } catch (Exception ignored) {
                    // falls back to an empty id
                }
        state.pushString(advertisingId);
        return 1;
    }

    public int isTrackingEnabled(LuaState state) {
        boolean limitAdTrackingEnabled = false;
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null)
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                } catch (Exception ignored) {
                    // treated as tracking not limited
                }
        // The flag is inverted: when the user has limited ad tracking, Lua receives false, and
        // when the info could not be read, it receives true.
        state.pushBoolean(!limitAdTrackingEnabled);
        return 1;
    }
}
