/*
 * Shared fixture for the SDK tests. Before each test it starts the account server through SdkHost
 * and builds a plain Activity to act as the game, and it stops the server afterwards. Calls
 * records every callback code and message in order. The helpers build on each other: init waits
 * for the init callback, openLogin inits, starts login and closes the bulletin to reach
 * SDKActivity, and login fills the account form with AccountServer's known user and waits for the
 * result.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.daldara.game.example.SdkHost;
import com.daldara.game.sdk.activity.SDKActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/**
 * A game activity, the stand-in server, and the game's side of init and login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected HttpServer server;
    protected Activity game;

    @Before
    public void startHost() throws Exception {
        server = SdkHost.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopHost() {
        // A delay of 0 stops the server at once, so the next test can bind the same port again.
        server.stop(0);
    }

    /** Records what the SDK calls back. */
    public static class Calls implements SDKCallBackListener {
        /**
         * Codes and msgs grow in step, so the same index gives one callback's code and its
         * message.
         */
        public final List<Integer> codes = new ArrayList<>();
        public final List<String> msgs = new ArrayList<>();

        @Override
        public void callBack(int code, String msg) {
            codes.add(code);
            msgs.add(msg);
        }
    }

    protected Calls init(String appid, String appkey) throws Exception {
        Calls calls = new Calls();
        SdkManager.defaultSDK().initSDK(game, new DaldaraSdkSetting(appid, appkey,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false), calls);
        // Waits for the first callback whatever its code, so callers check the code themselves.
        SdkHost.waitUntil(() -> !calls.codes.isEmpty());
        return calls;
    }

    /** Init, then login as far as the login dialog (bulletin closed). */
    protected SDKActivity openLogin(Calls login) throws Exception {
        init(AccountServer.APP_ID, AccountServer.APP_KEY);
        SdkManager.defaultSDK().login(game, login);
        // The bulletin opens before the login dialog and has to be closed first.
        SdkHost.tap("ll_bulletin_close");
        return SdkHost.nextSdkActivity(game);
    }

    protected void fill(String idName, String text) {
        ((EditText) SdkHost.view(idName)).setText(text);
    }

    /** Account login with the user the stand-in knows; waits for the game's callback. */
    protected Calls login() throws Exception {
        Calls login = new Calls();
        openLogin(login);
        SdkHost.tap("btn_chooseAccountLogin");
        fill("edt_loginUserUsername", AccountServer.USER);
        fill("edt_loginUserPassword", AccountServer.PASSWORD);
        SdkHost.tap("btn_loginUserSubmit");
        SdkHost.waitUntil(() -> !login.codes.isEmpty());
        return login;
    }
}
