/*
 * Brings up what a plug-in test needs, in the order the loader follows. First comes a
 * PlatformServer, held in a static field and started once. Then a Robolectric game activity, then
 * the plug-in's application and activity hooks and the lifecycle calls up to onResume. Static
 * helpers let a test open the activities the SDK starts and pump the main looper until
 * asynchronous server answers have arrived. Each Loader must be closed once, so that onDestroy
 * reaches the plug-in.
 */
package com.talvalio.dingdingmao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valnonor.sdk.util.UConstants;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import platformserver.PlatformServer;

/**
 * Does the plug-in loader's part, and no more, for the start example and the tests: starts the
 * platform stand-in and points the SDK at it, builds a plain game activity and joins the plug-in to
 * it as the loader would.
 */
public class Loader {
    /**
     * Created lazily by platform() and never stopped in this class, so its port and everything it
     * has recorded carry over from one Loader to the next.
     */
    private static PlatformServer platform;

    public final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class);
    public final OppoSdkEnginePlugin plugin = new OppoSdkEnginePlugin();
    public final OppoPluginActivity pluginActivity;

    /**
     * platform() runs first so that URL_SERVER already points at the server when the plug-in
     * starts, and setup() runs before the init calls because they read the built activity and its
     * application.
     */
    public Loader() throws Exception {
        platform();
        game.setup();
        plugin.initApplication(game.get().getApplication());
        plugin.initActivity(game.get());
        pluginActivity = new OppoPluginActivity(game.get());
        pluginActivity.onCreate();
        pluginActivity.onStart();
        pluginActivity.onResume();
    }

    /** The game activity goes away: the loader forwards its end. */
    public void close() {
        pluginActivity.onDestroy();
    }

    /** The stand-in, with the pay channels of app 13531; the SDK's server address points at it. */
    public static PlatformServer platform() throws Exception {
        if (platform == null) {
            platform = PlatformServer.start();
            platform.setChannel(13531, 1, "平台币");
            platform.setChannel(13531, 2, "代金券");
            platform.setChannel(13531, 41, "支付宝");
            platform.setChannel(13531, 42, "微信");
        }
        // Reassigned on every call, not only the first, so each new Loader points the SDK at the
        // server again even if URL_SERVER was changed in between.
        UConstants.URL_SERVER = platform.address();
        return platform;
    }

    /** Builds and shows the activity that from started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Pops the started intent from Robolectric's record, so asking twice for the same start
        // finds nothing. If no activity was started, the intent is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be found straight away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until done holds: platform answers come back on it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for at most 10 s. done is checked before each idle, so a condition
        // that already holds returns at once without running the looper.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs whatever has been posted to the main looper so far, so the next check of
            // done can see its effect.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
