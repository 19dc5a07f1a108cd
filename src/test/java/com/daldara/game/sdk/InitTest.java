/*
 * Checks SDK initialisation against the local AccountServer. A correct appid and appkey give
 * callback code 101 and fill InitDataContainer with the server's values. A wrong key or an empty
 * appid gives 103 with a message. The auth cipher decodes only under the key it was encoded with.
 */
package com.daldara.game.sdk;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.example.SdkHost;
import com.daldara.game.sdk.data.InitDataContainer;

import org.junit.Test;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestBase {

    @Test
    public void initShowsDialogPostsInitAndAnswers101() throws Exception {
        Calls calls = new Calls();
        // The third argument, 1, equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, the value
        // SdkTestBase.init passes; the dialog is checked right after the call, before the callback
        // has come.
        SdkManager.defaultSDK().initSDK(game, new DaldaraSdkSetting(AccountServer.APP_ID, AccountServer.APP_KEY, 1, false), calls);
        assertTrue(SdkHost.dialog().isShowing());
        SdkHost.waitUntil(() -> !calls.codes.isEmpty());
        assertEquals(101, (int) calls.codes.get(0));
        assertFalse(SdkHost.dialog().isShowing());
        assertTrue(InitDataContainer.getInstance().isInitSuc());
        assertEquals("Daldara 游戏中心", InitDataContainer.getInstance().getSdkTitle());
        assertEquals(1, SdkManager.defaultSDK().getLiulianSdkSetting().getLockFloatingCannelStatus());
        assertEquals("yxchannelmain", SdkManager.getChannel());
    }

    @Test
    public void serverRefusalOrEmptyAppidGives103() throws Exception {
        // A wrong appkey makes the sign differ from the one AccountServer computes, so it answers
        // status 0 and the SDK hands that msg to the game with code 103.
        Calls wrongKey = init(AccountServer.APP_ID, "not-the-key");
        assertEquals(103, (int) wrongKey.codes.get(0));
        assertEquals("签名错误", wrongKey.msgs.get(0));
        assertFalse(InitDataContainer.getInstance().isInitSuc());

        // The expected text is not among AccountServer's answers, so an empty appid is refused on
        // the SDK side with the same code 103.
        Calls noAppid = init("", AccountServer.APP_KEY);
        assertEquals(103, (int) noAppid.codes.get(0));
        assertEquals("APPID未设置！", noAppid.msgs.get(0));
    }

    @Test
    public void authCipherRoundTripsOnlyWithItsKey() {
        String encoded = new MD5Encode().authEncode("密码pass", "device-1");
        assertEquals("密码pass", new MD5Decode().authcodeDecode(encoded, "device-1"));
        // Decoding under another key gives an empty string rather than garbled text.
        assertEquals("", new MD5Decode().authcodeDecode(encoded, "device-2"));
    }
}
