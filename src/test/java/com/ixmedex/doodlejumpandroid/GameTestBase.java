package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the game as Android does and records the messages that pass through NotificationCenter.
 * Robolectric makes a new Application for every test in one process, so after each test the
 * app's process-wide state is set back to a new process's, with the audio thread parked as the
 * app's onPause leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    /** Every message that the app's handlers see, in order. */
    protected static class Recorder implements MessageHandler
    {
        final List<Integer> ids = new ArrayList<Integer>();
        final List<Object> data = new ArrayList<Object>();

        @Override
        public int handleMessage(int msgId, Object msgData, int sender)
        {
            ids.add(msgId);
            data.add(msgData);
            return 0;
        }

        @SuppressWarnings("unchecked")
        <T> T last(int msgId)
        {
            int index = ids.lastIndexOf(msgId);
            return index < 0 ? null : (T) data.get(index);
        }
    }

    protected final Recorder recorder = new Recorder();
    protected ActivityController<MainActivity> controller;

    protected MainActivity launch()
    {
        NotificationCenter.registerMessageHandler(recorder);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    protected static OpenGL10Renderer renderer(OpenGLSurfaceView view) throws Exception
    {
        Field field = OpenGLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (OpenGL10Renderer) field.get(view);
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's first answerId after the first `before` recorded messages, and returns it. */
    protected <T> T answerSince(int before, int answerId) throws InterruptedException
    {
        waitFor("message " + answerId, () -> recorder.ids.subList(before, recorder.ids.size()).contains(answerId));
        return recorder.last(answerId);
    }

    /** Sends msgId as the engine does and waits for the app's answer. */
    protected <T> T ask(int msgId, Object msgData, int answerId) throws InterruptedException
    {
        int before = recorder.ids.size();
        NotificationCenter.receiveMessageFromNative(msgId, msgData, 0, 0);
        return answerSince(before, answerId);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(10);
            idle();
        }
    }

    /** The messages that the engine stand-in logged, in order. */
    protected static List<String> engineLog()
    {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
            lines.add(item.msg);
        return lines;
    }

    protected static void waitForEngine(String line) throws InterruptedException
    {
        waitFor("engine: " + line, () -> engineLog().contains(line));
    }

    @After
    public void newProcess() throws Exception
    {
        NotificationCenter.sendMessage(28, null, 0, 0);
        Field handlers = NotificationCenter.class.getDeclaredField("messageHandlers");
        handlers.setAccessible(true);
        ((HashSet<?>) handlers.get(null)).clear();
        for (String flag : new String[] { "nativeEnvironmentReady", "didDispatchSystemConfigurationMessage" })
        {
            Field field = OpenGL10Renderer.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }
}
