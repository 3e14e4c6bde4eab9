/* Stand-in for the channel SDK (com.fendatro): the callback through which the SDK reports to the game. */
package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

public interface SDKCallBack {
    void onExitResult(boolean exitSDK);

    void onExtension(ExtensionBean extensionBean);

    void onInitResult(int statusCode);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int statusCode);

    void onPayResult(int statusCode);
}
