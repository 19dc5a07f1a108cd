/*
 * Acts as the Android host for the example game under Robolectric. It resets the SDK's
 * process-wide state and starts AccountServer. It also drives the main looper until a condition
 * holds, builds each SDKActivity from the intent the game recorded, and finds and taps views by id
 * name in the dialogs currently showing. The order of calls matters: start() must come first,
 * since it is what clears the earlier state.
 */
package com.daldara.game.example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.util.UserCookies;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AccountServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host under Robolectric for the example game and the tests: starts the
 * stand-in server, runs the main looper, starts the SDK's activities and taps views.
 */
public final class SdkHost {

    private SdkHost() {
    }

    /** Clears the SDK's process-wide state and starts the stand-in server. */
    public static HttpServer start() throws IOException {
        // A non-null setting means an earlier run initialised the SDK, so it is torn down with
        // onDestroy(null) before the singletons are cleared.
        if (SdkManager.defaultSDK().getLiulianSdkSetting() != null) SdkManager.defaultSDK().onDestroy(null);
        // Nulls the static "mInstance" field of each data holder, so no login or init data carries
        // over from an earlier run.
        for (Class<?> c : new Class<?>[]{InitDataContainer.class, LoginDataContainer.class, UserCookies.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        // Resets the flag that PayTask keeps for tests, so every run starts unpaid.
        PayTask.setPaidForTest(false);
        return AccountServer.start(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and its clock) until done, for at most 10 s of real time. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The 10 s limit is measured in wall-clock time. Each turn sleeps about 10 ms, so at most
        // about 1000 turns fit before the timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advances the looper clock by 100 ms per turn, so delayed posts and results from
            // background threads get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the SDKActivity that the activity asked for, as Android would. */
    public static SDKActivity nextSdkActivity(Activity from) {
        // Takes the next start intent the activity recorded and runs it through create, start and
        // resume, as the system would.
        return Robolectric.buildActivity(SDKActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view of that id name in the newest showing dialog that has it, else null. */
    public static <T extends View> T view(String idName) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the dialogs from newest to oldest, so an id that also exists in a dialog
        // underneath resolves to the top one. Dialogs that were shown and then closed are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            T view = shown.get(i).isShowing() ? shown.get(i).findViewById(UtilResources.getId(idName)) : null;
            if (view != null) return view;
        }
        return null;
    }

    public static void tap(String idName) {
        view(idName).performClick();
        // Idles the main looper, so work the click handler posted has run before the caller looks
        // again.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
