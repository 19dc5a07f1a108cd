/*
 * Drives the login dialog through its account, register, visitor and back-key paths against
 * AccountServer. Each test checks what its path leaves behind: the game callback, UserCookies, the
 * saved LoginHistory rows and toasts. Auto-login is exercised by starting SDKActivity twice, once
 * with KEY_IS_NOT_AUTO_LOGIN set. The Utils input checks and the merge rule of
 * LoginHistoryService.saveOrUpdate are tested directly, without the server.
 */
package com.daldara.game.sdk;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.example.SdkHost;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkHttpStatus;
import com.daldara.game.sdk.util.data.SdkPosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginReachesGameAndSavesCookiesAndHistory() throws Exception {
        // External storage is mounted so that the later check, that no 6lgamesdk folder was
        // created, runs with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Calls login = login();
        assertEquals(SdkHttpStatus.SUCC, (int) login.codes.get(0));
        assertTrue(login.msgs.get(0).contains("\"account\":\"player01\""));
        assertTrue(UserCookies.getInstance(game).isLogin());
        List<LoginHistory> histories = new LoginHistoryService(game).getAll();
        assertEquals(1, histories.size());
        // The saved history password is not plain text: it is auth-encoded with the device id as
        // key, so decoding with that id gives back the typed password.
        assertEquals(AccountServer.PASSWORD, new MD5Decode().authcodeDecode(histories.get(0).getPassword(),
                Utils.getInstance().getDeviceId(game)));
        // The submit button can no longer be found, which shows the login dialog closed after
        // success.
        assertNull(SdkHost.view("btn_loginUserSubmit"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "6lgamesdk").exists());
    }

    @Test
    public void serverRefusalsToastItsMsgAndKeepTheDialog() throws Exception {
        Calls login = new Calls();
        openLogin(login);
        SdkHost.tap("btn_chooseAccountLogin");
        fill("edt_loginUserUsername", AccountServer.USER);
        fill("edt_loginUserPassword", "wrong-pass");
        SdkHost.tap("btn_loginUserSubmit");
        // A refused login reaches the player only as a toast of the server's msg; the game
        // callback stays empty, as checked further down.
        SdkHost.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Going back from the account form leads to the view that offers btn_chooseRegister.
        SdkHost.tap("ll_login_back");
        SdkHost.tap("btn_chooseRegister");
        fill("edt_registerUserName", AccountServer.USER);
        fill("edt_registerUserPassword", "secret99");
        fill("edt_registerUserRePassword", "secret99");
        // AccountServer already holds this name, so registration is refused with its 用户名已存在
        // answer.
        SdkHost.tap("btn_registerUserName");
        SdkHost.waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.codes.isEmpty());
        // The register button is still found, so the dialog stayed open on the register form.
        assertNotNull(SdkHost.view("btn_registerUserName"));
    }

    @Test
    public void inputChecksRefuseBadInput() {
        Utils utils = Utils.getInstance();
        assertFalse(utils.formatUser(game, ""));
        assertFalse(utils.formatPass(game, ""));
        // A name that starts with a digit and a two-character name are both refused, while
        // player_02 passes.
        assertFalse(utils.formatUserName(game, "9player"));
        assertFalse(utils.formatUserName(game, "pl"));
        assertTrue(utils.formatUserName(game, "player_02"));
        // A five-character phone password is refused.
        assertFalse(utils.formatPhonePassword(game, "12345"));
        // Mismatched passwords return false and also show a toast, which the next line reads.
        assertFalse(utils.formatRePassword(game, "secret99", "secret98"));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginUsesNewestHistoryUnlessTurnedOff() throws Exception {
        // The first login leaves one history entry and one success callback in login.codes.
        Calls login = login();
        Intent intent = new Intent(game, SDKActivity.class).putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN);
        // With KEY_IS_NOT_AUTO_LOGIN set, the dialog only prefills the newest account's name. The
        // sleep and the looper idle give any login that might have started time to finish, and the
        // count must still be 1.
        Robolectric.buildActivity(SDKActivity.class, new Intent(intent).putExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, true)).setup();
        SdkHost.waitUntil(() -> AccountServer.USER.equals(((EditText) SdkHost.view("edt_loginUserUsername")).getText().toString()));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, login.codes.size());

        // Without the flag the same history logs in by itself, adding a second success callback to
        // the same listener.
        Robolectric.buildActivity(SDKActivity.class, intent).setup();
        SdkHost.waitUntil(() -> login.codes.size() == 2);
        assertEquals(SdkHttpStatus.SUCC, (int) login.codes.get(1));
    }

    @Test
    public void visitorBindsPhoneOrJoinsGame() throws Exception {
        Calls login = new Calls();
        SDKActivity sdk = openLogin(login);
        SdkHost.tap("btn_chooseVisitor");
        // Visitor login shows a success view with both a game-entry button and a bind button.
        SdkHost.waitUntil(() -> SdkHost.view("btn_loginVisitorGameSuccessSubmit") != null);
        SdkHost.tap("btn_bindVisitorSubmit");
        // Binding opens a web page whose URL ends in the bind path that AccountServer returns for
        // visitors.
        assertTrue(shadowOf(sdk).getNextStartedActivity().getStringExtra("intent_key_web_view_url").endsWith("/page/bind"));
        SdkHost.tap("btn_loginVisitorGameSuccessSubmit");
        assertEquals(SdkHttpStatus.SUCC, (int) login.codes.get(0));
        // AccountServer names visitors guest followed by a counter, so the stored account starts
        // with guest.
        assertTrue(UserCookies.getInstance(game).getAccount().startsWith("guest"));
    }

    @Test
    public void backKeyCancelsLogin() throws Exception {
        Calls login = new Calls();
        SDKActivity sdk = openLogin(login);
        // Back on the dialog cancels login: the game gets FAIL and SDKActivity finishes.
        SdkHost.dialog().onBackPressed();
        assertEquals(SdkHttpStatus.FAIL, (int) login.codes.get(0));
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void saveOrUpdateKeepsStoredPasswordWhenNewIsEmpty() throws Exception {
        LoginHistoryService service = new LoginHistoryService(game);
        // Both rows share account acc; the second one has an empty password.
        service.saveOrUpdate(new LoginHistory(null, "1", "acc", "enc-pwd", "", "game", null));
        service.saveOrUpdate(new LoginHistory(null, "1", "acc", "", "", "game", null));
        List<LoginHistory> all = service.getAll();
        // The second save updates the same row instead of adding one, and its empty password
        // leaves the stored one in place.
        assertEquals(1, all.size());
        assertEquals("enc-pwd", all.get(0).getPassword());
    }
}
