/*
 * Checks the plug-in's entry points other than login and pay against a fresh Loader. It covers the
 * app id kept at start, the float view as lifecycle calls arrive, logout from the float view, role
 * upload to the server, and the exit dialog. ValnonorSDKManager is fetched for the game activity
 * so that its floatView field can be read directly.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.talvalio.dingdingmao.Loader;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * App start, the loader's lifecycle and the float view, logout, role upload and exit, from the
 * plug-in's entry points as the loader calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private Loader loader;
    private ValnonorSDKManager manager;

    @Before
    public void setUp() throws Exception {
        loader = new Loader();
        manager = ValnonorSDKManager.getInstance(loader.game.get());
    }

    @After
    public void tearDown() {
        loader.close();
    }

    @Test
    public void appStartKeepsTheAppId() {
        // The same app id that Loader registers its channels for.
        assertEquals(13531, ValnonorSDKAppService.appId);
    }

    @Test
    public void floatViewFollowsTheLifecycle() {
        // Attachment is checked only after the looper idles, because the float view appears
        // through posted work.
        ShadowLooper.idleMainLooper();
        View shown = manager.floatView;
        assertTrue(shown.isAttachedToWindow());
        // A second onResume is expected to keep the same view rather than add another. onStop
        // drops it, onRestart brings a new one after an idle, and onDestroy drops it again.
        loader.pluginActivity.onResume();
        assertSame(shown, manager.floatView);
        loader.pluginActivity.onStop();
        assertNull(manager.floatView);
        loader.pluginActivity.onRestart();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.floatView.isAttachedToWindow());
        loader.pluginActivity.onDestroy();
        assertNull(manager.floatView);
    }

    @Test
    public void floatViewLogoutReportsSeven() {
        ValnonorSDKAppService.username = "someone";
        // Clicking the float view is expected to ask for confirmation. Confirming logs out, clears
        // username and removes the view, and the host hears 7 through ChannelListenerContainer,
        // not ChannelSdkManager.
        manager.floatView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, ChannelListenerContainer.getInstance().lastCode);
        assertNull(ValnonorSDKAppService.username);
        assertNull(manager.floatView);
    }

    @Test
    public void uploadRoleReachesThePlatform() throws Exception {
        ValnonorSDKAppService.username = "roleplayer";
        // roles is a list that keeps entries from earlier tests, so the new entry is looked up at
        // the old size, not at index 0.
        final int before = Loader.platform().roles.size();
        Map<String, Object> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "剑客");
        role.put("level", 12);
        role.put("server_id", "s1");
        role.put("server_name", "一区");
        loader.plugin.uploadRole(role);
        Loader.waitFor(() -> Loader.platform().roles.size() > before);
        // The recorded keys differ from the map's: role_name becomes rolename, server_name
        // servername, level grade, and username comes from ValnonorSDKAppService.
        JSONObject recorded = Loader.platform().roles.get(before);
        assertEquals("roleplayer", recorded.getString("username"));
        assertEquals("剑客", recorded.getString("rolename"));
        assertEquals("12", recorded.getString("grade"));
        assertEquals("一区", recorded.getString("servername"));

        // Without server_name, uploadRole is expected to throw NullPointerException.
        role.remove("server_name");
        try {
            loader.plugin.uploadRole(role);
            fail("a missing key throws");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void exitDialogFinishesOnlyWhenConfirmed() {
        // The listener is null here because the test only needs the dialog the call shows.
        loader.plugin.onExit(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must close the dialog and leave the game activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(loader.game.get().isFinishing());
        assertFalse(dialog.isShowing());

        loader.plugin.onExit(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(loader.game.get().isFinishing());
        // Confirming finishes the game activity and kills the process. Robolectric's ShadowProcess
        // records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
