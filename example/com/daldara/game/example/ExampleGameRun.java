/*
 * Plays the example game from start to finish as a JUnit test under Robolectric, acting as the
 * player through SdkHost. Each step either waits on activity.callbacks or taps a view by its
 * resource id name, so the order is fixed. The bulletin must be closed before the login
 * SDKActivity is requested, and login must succeed before the pay SDKActivity exists. The pay page
 * is not clicked through. Instead, its JavaScript bridge is called reflectively, and the test only
 * prints what it sees.
 */
package com.daldara.game.example;

import android.widget.EditText;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.view.CommonWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the stand-in server, and plays its player:
 * closes the bulletin, logs in with the stand-in's user, taps Alipay on the pay page, then
 * pauses, resumes and exits the game. Prints what the game gets; asserts nothing.
 * Run: see README ("Start").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        // Also clears the SDK singletons left over from an earlier run, so every run starts from
        // init.
        HttpServer server = SdkHost.start();
        try {
            // setup() takes the game through create, start and resume, and onCreate starts
            // initSDK.
            ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            ExampleGameActivity activity = game.get();
            // Init must have called back and the bulletin dialog must be showing before its close
            // button can be found and tapped.
            SdkHost.waitUntil(() -> activity.callbacks.size() > 0 && SdkHost.dialog().isShowing());
            System.out.println("[player] closes the bulletin");
            SdkHost.tap("ll_bulletin_close");
            // Closing the bulletin is what makes the game request the login SDKActivity. That
            // activity is then built from the recorded start intent.
            SDKActivity login = SdkHost.nextSdkActivity(activity);
            System.out.println("[player] account login as " + standin.AccountServer.USER);
            SdkHost.tap("btn_chooseAccountLogin");
            ((EditText) SdkHost.view("edt_loginUserUsername")).setText(standin.AccountServer.USER);
            ((EditText) SdkHost.view("edt_loginUserPassword")).setText(standin.AccountServer.PASSWORD);
            // The login request runs on a background thread, so its result only arrives while
            // waitUntil drives the main looper.
            SdkHost.tap("btn_loginUserSubmit");
            // A "role" line means login returned SdkHttpStatus.SUCC and afterLogin() ran, because
            // only that path reports the role.
            SdkHost.waitUntil(() -> activity.callbacks.stream().anyMatch(l -> l.startsWith("role")));
            // Searches the current view tree on every call, so the printouts after pause and
            // resume reflect the tree at that moment.
            BooleanSupplier floating = () -> activity.getWindow().getDecorView()
                    .findViewById(UtilResources.getId("ll_floating_button")) != null;
            System.out.println("[player] floating button shown: " + floating.getAsBoolean());
            // afterLogin() called pay, which recorded one more start intent. That intent builds
            // the pay SDKActivity.
            SDKActivity pay = SdkHost.nextSdkActivity(activity);
            CommonWebView page = (CommonWebView) shadowOf(pay).getContentView();
            System.out.println("[player] pay page " + shadowOf(page).getLastLoadedUrl() + " -> taps Alipay");
            // Fetches the object the page registered under "appAndroidJS" and calls its
            // androidAliPay method with three strings, the way the page's script would.
            Object bridge = shadowOf(page).getJavascriptInterface("appAndroidJS");
            ReflectionHelpers.callInstanceMethod(bridge, "androidAliPay",
                    ReflectionHelpers.ClassParameter.from(String.class, "60元宝"),
                    ReflectionHelpers.ClassParameter.from(String.class, "6.00"),
                    ReflectionHelpers.ClassParameter.from(String.class, "order-1"));
            // The game's pay listener has to fire before the flow continues to pause and exit.
            SdkHost.waitUntil(() -> activity.callbacks.stream().anyMatch(l -> l.startsWith("pay")));
            System.out.println("[player] page called back: " + shadowOf(page).getLastLoadedUrl());
            game.pause();
            System.out.println("[player] game paused, floating button shown: " + floating.getAsBoolean());
            game.resume();
            System.out.println("[player] game resumed, floating button shown: " + floating.getAsBoolean());
            activity.exit();
            System.out.println("[player] done; the game got " + activity.callbacks);
        } finally {
            // Stops the server with no delay even when a step throws, so no server outlives the
            // test.
            server.stop(0);
        }
    }
}
