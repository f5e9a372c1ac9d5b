/*
 * Drives OpenGL10Renderer by hand with a GL10 proxy and reads the engine log to check what each
 * frame saw. The first test follows the surface life cycle: first creation and size change, a
 * frame, a second creation, then Shutdown, after which no frames are logged. The second test feeds
 * touches, keys and a tilt through the view and checks that each shows up in the next frame's
 * summary line, with the device turned to ROTATION_90.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import standin.StandInGL10;

public class RenderLoopTest extends GameTestBase
{
    /**
     * A java.lang.reflect.Proxy whose glGenTextures fills in rising ids and whose other methods
     * return 0, false or null.
     */
    private final GL10 gl = StandInGL10.create();

    /**
     * Searches from the end, so the newest frame line wins; gives null before any frame, which
     * makes the asserts that use it fail.
     */
    private static String lastFrame()
    {
        List<String> log = engineLog();
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).startsWith("frame "))
                return log.get(i);
        return null;
    }

    /**
     * Counting every frame line lets the test show that draws after Shutdown add none.
     */
    private static long frames()
    {
        return engineLog().stream().filter(line -> line.startsWith("frame ")).count();
    }

    @Test
    public void firstSurfaceConfiguresTheEngineAndFramesRunUntilShutdown() throws Exception
    {
        MainActivity activity = launch();
        OpenGLSurfaceView view = activity.glView;
        OpenGL10Renderer renderer = renderer(view);

        // onSurfaceCreated then onSurfaceChanged is the order that yields the system configuration
        // line with the view's size.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        assertTrue(engineLog().toString(), engineLog().contains("system configuration " + view.getWidth() + "x" + view.getHeight()
                + " language=en licensed=false"));
        // The engine answers -3 asynchronously, so the test polls recorder instead of checking at
        // once.
        waitFor("native environment ready", () -> recorder.ids.contains(-3));

        renderer.onDrawFrame(gl);
        assertEquals("frame touches=0 accels=1 keys=0 accel=0.00,-0.00,0.00", lastFrame());

        // A new surface (the context was lost) asks the engine to rebuild its graphics.
        renderer.onSurfaceCreated(gl, null);
        // Only a second onSurfaceCreated is expected to produce message 38.
        assertTrue(engineLog().contains("message 38"));

        renderer.Shutdown();
        long before = frames();
        // A touch after Shutdown must not turn up in a later frame either.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 2f, 0));
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        assertEquals(before, frames());
    }

    @Test
    public void touchKeyAndTiltReachTheNextFrame() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        OpenGLSurfaceView view = launch().glView;
        OpenGL10Renderer renderer = renderer(view);
        renderer.onSurfaceCreated(gl, null);

        // Each pair is a MotionEvent action and the touch type the engine should see: both downs
        // give 0, move gives 1, both ups give 2, cancel gives -1.
        int[][] actions = {
            { MotionEvent.ACTION_DOWN, 0 },
            { MotionEvent.ACTION_POINTER_DOWN, 0 },
            { MotionEvent.ACTION_MOVE, 1 },
            { MotionEvent.ACTION_POINTER_UP, 2 },
            { MotionEvent.ACTION_UP, 2 },
            { MotionEvent.ACTION_CANCEL, -1 },
        };
        for (int[] action : actions)
        {
            view.onTouchEvent(MotionEvent.obtain(0, 0, action[0], 10f, 20f, 0));
            // Drawing after each event means every frame holds exactly one touch; touches=1 each
            // time shows the queue is emptied per frame.
            renderer.onDrawFrame(gl);
            assertTrue(lastFrame(), lastFrame().startsWith("frame touches=1 accels=1 keys=0 first touch id=0 type="
                    + action[1] + " x=10.0 y=20.0"));
        }

        view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Both events go through onKeyDown, including the ACTION_UP one, and both are counted:
        // keys=2 with the first one's action 0.
        view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Raw 1, 2, 9.5 is expected as -2.00, -1.00, 9.50, with z unchanged; touches=0 shows the
        // last touch was used up by the loop's final frame.
        SensorEvent tilt = SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] { 1f, 2f, 9.5f }).build();
        shadowOf(sensorManager).sendSensorEventToListeners(tilt);
        renderer.onDrawFrame(gl);
        // Top of the screen is the left of the device: screen x is -raw y, screen y is -raw x.
        assertEquals("frame touches=0 accels=1 keys=2 accel=-2.00,-1.00,9.50 first key code="
                + KeyEvent.KEYCODE_DPAD_LEFT + " action=0", lastFrame());
    }
}
