/*
 * Tests role reporting, the floating button and the hand-off to a channel's PlatformSdk. Role
 * reports go to AccountServer together with the user token from login. The floating views are
 * looked up in the game activity's decor view by resource id name. The platform test turns
 * PlatformSdk.present on so that init finds it, then checks that each SdkManager lifecycle call
 * reaches it, in order.
 */
package com.daldara.game.sdk;

import android.content.Intent;
import android.view.View;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.example.SdkHost;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PlatformSdk;
import com.daldara.game.sdk.util.data.SdkHttpStatus;
import com.daldara.game.sdk.util.data.SdkPosition;

import org.junit.Test;

import java.util.Arrays;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoleFloatingPlatformTest extends SdkTestBase {

    private final GameRoleInfo role = new GameRoleInfo("s1", "一区", "r1001", "勇者", "12");

    private View floating(String idName) {
        // Searches the game's own window, so the result is null once the button has been taken off
        // it.
        return game.getWindow().getDecorView().findViewById(UtilResources.getId(idName));
    }

    @Test
    public void roleReportReachesServer() throws Exception {
        login();
        Calls calls = new Calls();
        SdkManager.defaultSDK().reportGameRole(game, role, calls);
        SdkHost.waitUntil(() -> !calls.codes.isEmpty());
        assertEquals(SdkHttpStatus.SUCC, (int) calls.codes.get(0));
        // The message is AccountServer's answer text, built from the reported roleName.
        assertEquals("角色 勇者 已上报", calls.msgs.get(0));
    }

    @Test
    public void floatingButtonOpensItemsAndFollowsPauseResume() throws Exception {
        login();
        SdkManager.defaultSDK().showFloatingButton(game);
        floating("ll_floating_button").performClick();
        // The item row is the parent of its name label; the row's own parent is the item list,
        // which must be visible after the button click.
        View item = (View) floating("ll_floating_item_name").getParent();
        assertEquals(View.VISIBLE, ((View) item.getParent()).getVisibility());
        item.performClick();
        // The first item links to the center page from the login answer and opens SDKActivity at
        // the web-view position from the game activity.
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkPosition.POSITION_COMMON_WEBVIEW, web.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertTrue(web.getStringExtra("intent_key_web_view_url").endsWith("/page/center"));

        // Pausing removes the button from the window, and resuming puts it back.
        SdkManager.defaultSDK().onPause(game);
        assertNull(floating("ll_floating_button"));
        SdkManager.defaultSDK().onResume(game);
        assertNotNull(floating("ll_floating_button"));
    }

    @Test
    public void roleReportBeforeInitAndExitWithoutPlatform() throws Exception {
        Calls calls = new Calls();
        SdkManager.defaultSDK().reportGameRole(game, role, calls);
        SdkManager.defaultSDK().exitGame(game, calls);
        // Before init, reportGameRole answers 222, and exitGame without a platform SDK answers
        // 243; both go to the same listener, in call order.
        assertEquals(Arrays.asList(222, 243), calls.codes);
    }

    @Test
    public void platformSdkGetsLifecycleCallsAndExit() throws Exception {
        // Both fields are static, so calls is cleared first and present is reset in finally,
        // keeping other tests on the default channel.
        PlatformSdk.present = true;
        PlatformSdk.calls.clear();
        try {
            init(AccountServer.APP_ID, AccountServer.APP_KEY);
            // The channel name now comes from PlatformSdk.getPlatformName.
            assertEquals("testplatform", SdkManager.getChannel());
            SdkManager sdk = SdkManager.defaultSDK();
            sdk.onStart(game);
            sdk.onPause(game);
            sdk.onResume(game);
            sdk.onNewIntent(game, new Intent());
            sdk.onActivityResult(1, 0, null);
            sdk.exitGame(game, new Calls());
            sdk.onStop(game);
            sdk.onDestroy(game);
            // Init adds onLiuLianInitComplete first, then every forwarded call follows in the
            // order made; onRestart and setOnLogoutListener must not appear.
            assertEquals(Arrays.asList("onLiuLianInitComplete", "onStart", "onPause", "onResume", "onNewIntent",
                    "onActivityResult", "exitGame", "onStop", "onDestroy"), PlatformSdk.calls);
        } finally {
            PlatformSdk.present = false;
        }
    }
}
