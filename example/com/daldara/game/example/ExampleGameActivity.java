/*
 * Runs the game's side of the SDK and records every callback the SDK returns. Each SDK call gets a
 * listener from print(), and the steps are chained from inside those listeners: init leads to
 * login, and login leads to afterLogin(). Because of this, no step runs before the SDK answers the
 * one before it. Every lifecycle method also forwards to the SdkManager.defaultSDK() singleton.
 */
package com.daldara.game.example;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.daldara.game.sdk.DaldaraSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.util.data.SdkHttpStatus;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/**
 * An example game: does the game's part of the SDK and prints every callback it gets.
 * init -> login -> role report, floating button and pay; its lifecycle goes to the SDK; exit().
 */
public class ExampleGameActivity extends Activity {

    /**
     * Holds one "job code msg" line per callback, in arrival order. It is public so ExampleGameRun
     * can poll it for a line that starts with a given job name.
     */
    public final List<String> callbacks = new ArrayList<>();

    /**
     * Builds a listener tagged with job. The tag is what moves the flow forward. An init callback
     * with code 101 calls login(), and a login callback with SdkHttpStatus.SUCC calls
     * afterLogin(). Any other job or code is only recorded and printed, and the flow stops there.
     */
    private SDKCallBackListener print(final String job) {
        return new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                String line = job + " " + code + " " + msg;
                callbacks.add(line);
                System.out.println("[game] " + line);
                if (job.equals("init") && code == 101) login();
                if (job.equals("login") && code == SdkHttpStatus.SUCC) afterLogin();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initSDK, so it is in place ahead of every other SDK call this class makes.
        SdkManager.defaultSDK().setOnLogoutListener(print("logout"));
        try {
            // The screen orientation is fixed to portrait, and the last argument becomes the
            // setting's debug flag, here false.
            SdkManager.defaultSDK().initSDK(this, new DaldaraSdkSetting(AccountServer.APP_ID, AccountServer.APP_KEY,
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false), print("init"));
        } catch (SDKCallbackListenerNullException e) {
            // print() never returns null here, but the SDK call declares the checked exception, so
            // it is wrapped in an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private void login() {
        try {
            SdkManager.defaultSDK().login(this, print("login"));
        } catch (SDKCallbackListenerNullException e) {
            throw new IllegalStateException(e);
        }
    }

    private void afterLogin() {
        try {
            SdkManager.defaultSDK().reportGameRole(this, new GameRoleInfo("s1", "一区", "r1001", "勇者", "12"), print("role"));
            SdkManager.defaultSDK().showFloatingButton(this);
            // Pay reuses the server id "s1", role id "r1001" and role name that were just reported
            // in the GameRoleInfo, so both calls describe the same role.
            SdkManager.defaultSDK().pay(this, 6f, "60元宝", "s1", "r1001", "勇者", "ext-1", print("pay"));
        } catch (SDKCallbackListenerNullException e) {
            throw new IllegalStateException(e);
        }
    }

    public void exit() {
        SdkManager.defaultSDK().exitGame(this, print("exit"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the way up, super runs first and the SDK is told after it.
        SdkManager.defaultSDK().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.defaultSDK().onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down, the SDK is told before super, which reverses the order used in onStart
        // and onResume. The SDK therefore handles each step while the activity is still in the
        // state it is leaving.
        SdkManager.defaultSDK().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SdkManager.defaultSDK().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SdkManager.defaultSDK().onDestroy(this);
        super.onDestroy();
    }
}
