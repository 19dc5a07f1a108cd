/*
 * Tests the pay page and the JavaScript bridge of CommonWebView. A pay call opens SDKActivity on
 * the server's pay page, with the order in the query. The test then calls the bridge object
 * registered as appAndroidJS by reflection, as the page's script would. It checks the game
 * callback and the javascript: URL loaded back into the page. Further tests cover the bridge's
 * password change, account switch and user exit.
 */
package com.daldara.game.sdk;

import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.example.SdkHost;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkHttpStatus;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.view.CommonWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayWebTest extends SdkTestBase {

    private static CommonWebView page(SDKActivity sdk) {
        // The cast relies on SDKActivity's web positions using a CommonWebView as their content
        // view.
        return (CommonWebView) shadowOf(sdk).getContentView();
    }

    /** Calls the page's JS bridge as the page's script would. */
    private static void js(CommonWebView page, String method, String... args) {
        // Every argument is passed as a String parameter, so only bridge methods that take Strings
        // can be called this way; idling the main looper then runs anything queued there before
        // the caller's asserts.
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) params[i] = ClassParameter.from(String.class, args[i]);
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("appAndroidJS"), method, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CommonWebView payAndTapAlipay(Calls pay) throws Exception {
        login();
        SdkManager.defaultSDK().pay(game, 6f, "60元宝", "s1", "r1001", "勇者", "ext-1", pay);
        CommonWebView page = page(SdkHost.nextSdkActivity(game));
        String url = shadowOf(page).getLastLoadedUrl();
        // The float 6f is written into the query as 6.0.
        assertTrue(url, url.startsWith(server.getAddress().toString().replace("/", "http://") + "/page/pay?money=6.0"));
        // Product and role names are URL-encoded UTF-8, and the user token is the one UserCookies
        // holds after login, which ties the order to the logged-in player.
        assertTrue(url, url.contains("&productName=60%E5%85%83%E5%AE%9D&extInfo=ext-1&serverId=s1&roleId=r1001"
                + "&roleName=%E5%8B%87%E8%80%85&userToken=" + UserCookies.getInstance(game).getUserToken()));
        // Calls androidAliPay with product, amount and order id, the same call the page's Alipay
        // button makes, here with the fixed order-1.
        js(page, "androidAliPay", "60元宝", "6.00", "order-1");
        // The game callback arrives asynchronously, so the test waits for it instead of checking
        // at once.
        SdkHost.waitUntil(() -> !pay.codes.isEmpty());
        return page;
    }

    @Test
    public void payPageCarriesOrderAndUnpaidAlipayFails() throws Exception {
        Calls pay = new Calls();
        CommonWebView page = payAndTapAlipay(pay);
        // PayTask answers unpaid unless a test has set otherwise, so the game gets FAIL and the
        // page is told payFail with the same order id.
        assertEquals(SdkHttpStatus.FAIL, (int) pay.codes.get(0));
        assertEquals("javascript: payFail(\"order-1\")", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void paidAlipaySucceeds() throws Exception {
        // Makes PayTask answer paid.
        PayTask.setPaidForTest(true);
        Calls pay = new Calls();
        CommonWebView page = payAndTapAlipay(pay);
        assertEquals(SdkHttpStatus.SUCC, (int) pay.codes.get(0));
        // Success is reported back into the page as paySuccess with the same order id.
        assertEquals("javascript: paySuccess(\"order-1\")", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void payRefusesWhenNotLoggedInThenIgnoresCallsWithin3s() throws Exception {
        init(AccountServer.APP_ID, AccountServer.APP_KEY);
        Calls pay = new Calls();
        // The player is not logged in: the first pay gets 222 with the message checked below, and
        // the repeat made right after gets no callback at all.
        SdkManager.defaultSDK().pay(game, 6f, "60元宝", "s1", "r1001", "勇者", "", pay);
        SdkManager.defaultSDK().pay(game, 6f, "60元宝", "s1", "r1001", "勇者", "", pay);
        assertEquals(1, pay.codes.size());
        assertEquals(222, (int) pay.codes.get(0));
        assertEquals("玩家未登录", pay.msgs.get(0));
    }

    @Test
    public void bridgeUserExitChangeAccountAndPwdChange() throws Exception {
        login();
        Calls logout = new Calls();
        SdkManager.defaultSDK().setOnLogoutListener(logout);
        Intent web = new Intent(game, SDKActivity.class).putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW)
                .putExtra("intent_key_web_view_url", "http://127.0.0.1/page/center");

        SDKActivity sdk = Robolectric.buildActivity(SDKActivity.class, web).setup().get();
        // onPwdChange stores the new password, auth-encoded with the device id, in UserCookies and
        // in the account's LoginHistory row.
        js(page(sdk), "onPwdChange", AccountServer.USER, "newpass99");
        String deviceId = Utils.getInstance().getDeviceId(game);
        assertEquals("newpass99", new MD5Decode().authcodeDecode(UserCookies.getInstance(game).getPassword(), deviceId));
        assertEquals("newpass99", new MD5Decode().authcodeDecode(
                new LoginHistoryService(game).findByAccount(AccountServer.USER).getPassword(), deviceId));

        // changeAccount starts the login position with auto-login turned off and finishes this
        // activity.
        js(page(sdk), "changeAccount");
        Intent login = shadowOf(sdk).getNextStartedActivity();
        assertEquals(SdkPosition.POSITION_LOGIN, login.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertTrue(login.getBooleanExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, false));
        assertTrue(sdk.isFinishing());

        // A fresh activity is built because the previous one is finishing.
        sdk = Robolectric.buildActivity(SDKActivity.class, web).setup().get();
        // userExit sends code 215 to the logout listener set above, clears the login and finishes
        // the page.
        js(page(sdk), "userExit");
        assertEquals(215, (int) logout.codes.get(0));
        assertFalse(UserCookies.getInstance(game).isLogin());
        assertTrue(sdk.isFinishing());
    }
}
