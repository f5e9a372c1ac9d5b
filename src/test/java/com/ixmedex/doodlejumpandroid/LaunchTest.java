/*
 * Checks the app's start and end under Robolectric: launch() from GameTestBase starts
 * MainActivity, and the tests then read the engine log, the message ids in recorder and, by
 * reflection, the handler set in NotificationCenter. One test runs back, pause, stop and destroy,
 * then checks the message order and which handlers were removed. The other leaves files in the
 * crash folder and runs MainApplication.onCreate again to see the dump reported.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.hockeyapp.android.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends GameTestBase
{
    /**
     * Reads NotificationCenter's static messageHandlers set by reflection (get(null) works because
     * the field is static) and keeps only simple class names, so two handlers of one class count
     * once.
     */
    private static Set<String> handlerTypes() throws Exception
    {
        Field field = NotificationCenter.class.getDeclaredField("messageHandlers");
        field.setAccessible(true);
        Set<String> types = new HashSet<String>();
        for (Object handler : (Set<?>) field.get(null))
            types.add(handler.getClass().getSimpleName());
        return types;
    }

    @Test
    public void launchRegistersHandlersShowsTheGameAndPassesLifeCycleEvents() throws Exception
    {
        MainActivity activity = launch();
        assertTrue(engineLog().contains("message -1"));
        assertTrue(handlerTypes().containsAll(Arrays.asList("AudioTrackManager", "LSAudioManager",
                "UtilityMessageHandler", "OpenGL10Renderer", "GooglePlayBillingManager", "MoPubManager")));
        // The licence check refuses here, so the game runs with ads.
        assertFalse(Util.ifga(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.glView, content.getChildAt(0));
        assertSame(activity.glView, NotificationCenter.mSurfaceView);

        activity.onBackPressed();
        // The controller must run the lifecycle in this order; the expected id list below depends
        // on it.
        controller.pause().stop().destroy();
        // Back also closes the banner ad, which sends 35 (see AdsTest).
        recorder.ids.removeIf(msgId -> msgId == 35);
        // A list comparison checks both the order and that no other id was sent.
        assertEquals(Arrays.asList(-4, 29, -7, 28, -5, -6), recorder.ids);
        // Only the first five ids are awaited in the engine log; -6 is checked in recorder alone.
        for (int msgId : new int[] { -4, 29, -7, 28, -5 })
            waitForEngine("message " + msgId);
        // Only these three handler types are checked for removal; the audio and utility handlers
        // are not asserted either way.
        assertFalse(handlerTypes().contains("GooglePlayBillingManager"));
        assertFalse(handlerTypes().contains("MoPubManager"));
        assertFalse(handlerTypes().contains("OpenGL10Renderer"));
    }

    @Test
    public void aNativeCrashDumpIsReportedAtLaunch() throws Exception
    {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        // createNewFile gives false when the file already exists, so these asserts make sure both
        // files are new for this run.
        assertTrue(new File(Constants.FILES_PATH, "crash-1.dmp").createNewFile());
        assertTrue(new File(Constants.FILES_PATH, "notes.txt").createNewFile());
        // The next launch of the app finds the dump that the crashed one left.
        application.onCreate();
        // Exactly one log line, naming crash-1.dmp, shows that notes.txt in the same folder was
        // not reported.
        assertEquals(1, ShadowLog.getLogsForTag("NativeCrashManager").size());
        assertTrue(ShadowLog.getLogsForTag("NativeCrashManager").get(0).msg.contains("crash-1.dmp"));
        assertTrue(engineLog().contains("crash dumps go to " + Constants.FILES_PATH));
    }
}
