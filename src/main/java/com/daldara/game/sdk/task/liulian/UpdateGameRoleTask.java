/*
 * Reports the current game role to the server: updateGameRole puts server and role fields plus the
 * stored user token into a map, signs it through NewFetchSdkUrlParams and posts it to
 * /role/report. The JSON reply becomes SdkHttpStatus.SUCC or FAIL for the listener, and network
 * failures are also mapped to FAIL.
 */
package com.daldara.game.sdk.task.liulian;

import android.content.Context;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.data.SdkHttpStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息上报
 */
public class UpdateGameRoleTask {

    private Context mContext;

    private UpdateGameRoleTask(Context context) {
        mContext = context;
    }

    /**
     * Returns a fresh instance on every call; nothing is cached.
     */
    public static UpdateGameRoleTask getInstance(Context context) {
        return new UpdateGameRoleTask(context);
    }

    public void updateGameRole(final SDKCallBackListener listener, String serverId, String serverName,
                               String roleId, String roleName, String roleLevel) {
        Map<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        // The token comes from LoginDataContainer, so it only has a value after login data is set;
        // a null stays in the map but is skipped by the signature.
        params.put("userToken", LoginDataContainer.getInstance().getUserToken());
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/role/report"), new NewFetchSdkUrlParams(mContext).fetchParams(params),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        // Decoded with the platform default charset.
                        Object data = new JsonObjectCoder().decode(new String(response), null);
                        // A reply that does not decode to a Map is treated as empty, so status
                        // reads "null" and the call reports FAIL with message "null".
                        Map<?, ?> map = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
                        // String.valueOf accepts status as number or string: {"status":1} and
                        // {"status":"1"} both succeed.
                        boolean ok = "1".equals(String.valueOf(map.get("status")));
                        listener.callBack(ok ? SdkHttpStatus.SUCC : SdkHttpStatus.FAIL, String.valueOf(map.get("msg")));
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] response, Throwable e) {
                        // The listener is called on every path, so it must not be null.
                        listener.callBack(SdkHttpStatus.FAIL, "角色上报失败(" + statusCode + ")");
                    }
                });
    }
}
