/*
 * Starts GameServers and launches MainActivity through its full setup. It then feeds the private
 * renderer a surface creation, a surface size and three frames, with a touch down, a left-key
 * press and a touch up between them. The activity is then paused, resumed and destroyed, the
 * servers are stopped, and every log line is printed. Nothing is asserted, so the run fails only
 * on an exception.
 */
package com.ixmedex.doodlejumpandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.GameServers;
import standin.StandInGL10;

/**
 * The start: launches the game as Android would and plays the GL host's part for a few frames,
 * printing the app's log. Run it with: mvn -B -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
    @Test
    public void start() throws Exception
    {
        GameServers servers = GameServers.start();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        OpenGLSurfaceView view = (OpenGLSurfaceView) controller.get().glView;
        // mRenderer is private, so it is read by reflection.
        Field rendererField = OpenGLSurfaceView.class.getDeclaredField("mRenderer");
        rendererField.setAccessible(true);
        OpenGL10Renderer renderer = (OpenGL10Renderer) rendererField.get(view);

        GL10 gl = StandInGL10.create();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        // Runs the main-thread work posted so far before the first frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        renderer.onDrawFrame(gl);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120f, 340f, 0));
        renderer.onDrawFrame(gl);
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // The same pointer, released 16 ms later a few pixels away.
        view.onTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_UP, 124f, 330f, 0));
        renderer.onDrawFrame(gl);

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Gives other threads 200 ms to finish before the servers close.
        Thread.sleep(200);
        servers.stop();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
