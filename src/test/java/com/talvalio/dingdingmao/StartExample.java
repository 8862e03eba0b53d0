/*
 * Walks the README's start up to LoginActivity, printing each step, so the console shows the
 * application class, the app id, the server address, the screen that opened and what the host last
 * received. Only two facts are asserted: Robolectric's application is a TalvaLioApplication, and
 * the plug-in's login opens LoginActivity.
 */
package com.talvalio.dingdingmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.jw.sdk.TalvaLioApplication;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start: the loader's steps up to the login screen, on the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TalvaLioApplication);
        System.out.println("Application " + RuntimeEnvironment.getApplication().getClass().getName()
                + " started; SDK app id " + ValnonorSDKAppService.appId);
        Loader loader = new Loader();
        System.out.println("platform stand-in at " + Loader.platform().address());

        loader.plugin.login(loader.game.get());
        // Moves the main looper's clock on one second, as LoginTest does, so a delayed start of
        // LoginActivity has run before next() pops it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Activity opened = Loader.next(loader.game.get());
        System.out.println("opened: " + opened.getClass().getName());
        assertEquals(LoginActivity.class, opened.getClass());
        // No sign-in happens here, so this prints whatever the fields already hold: 0 and null
        // unless an earlier test in the same JVM set them.
        System.out.println("loader received: login code " + ChannelSdkManager.getInstance().lastCode
                + ", message " + ChannelSdkManager.getInstance().lastMessage);
    }
}
