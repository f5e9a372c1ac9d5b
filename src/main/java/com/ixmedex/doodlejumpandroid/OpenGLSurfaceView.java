/*
 * Collects touch, key and accelerometer input on the UI and sensor threads and hands it to the
 * renderer once per frame. Events are taken from pools and appended to this view's lists under its
 * own lock. On the GL thread, exchangeInputEvents swaps them out and returns the previous frame's
 * objects to the pools. The latest raw accelerometer vector is turned into screen axes at exchange
 * time, using the display rotation read once in the constructor. The constructor also registers
 * this view with NotificationCenter and sets up an OpenGL ES 1 context; destroy stops the sensor
 * and shuts the renderer down.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class OpenGLSurfaceView extends GLSurfaceView implements SensorEventListener, OpenGL10Renderer.OpenGL10RendererDelegate
{
	ArrayList<UITouch> touchEvents = new ArrayList<UITouch>(64);
	ArrayList<UIKey> keyEvents = new ArrayList<UIKey>(16);
	/**
	 * Objects handed to the renderer come back in exchangeInputEvents, so the same instances are
	 * reused across frames.
	 */
	Pool<UITouch> freeTouchPool = new Pool<UITouch>(64, new Pool.PoolObjectFactory<UITouch>()
	{
        public UITouch createObject() 
        {
            return new UITouch();
        }
    });
	Pool<UIAccel> freeAccelPool = new Pool<UIAccel>(2, new Pool.PoolObjectFactory<UIAccel>()
	{
    	public UIAccel createObject() 
    	{
            return new UIAccel();
    	}
	});
	Pool<UIKey> freeKeyPool = new Pool<UIKey>(16, new Pool.PoolObjectFactory<UIKey>()
	{
    	public UIKey createObject() 
    	{
            return new UIKey();
    	}
	});
	
	private float[] mRawAccelData = new float[3];
	private float[] mAccelData = new float[3];
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private int mRotationIndex;
	private OpenGL10Renderer mRenderer = null;
	
	public OpenGLSurfaceView(Context context) 
	{
		super(context);
		
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		WindowManager windowMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Read only once, so a later rotation change does not alter the accelerometer mapping.
		mRotationIndex = windowMgr.getDefaultDisplay().getRotation();
		
		NotificationCenter.mSurfaceView = this;
		
		setEGLContextClientVersion(1);
		// Red 5, green 6 and blue 5 bits, with no alpha, depth or stencil bits requested.
		setEGLConfigChooser(5, 6, 5, 0, 0, 0);
	    mRenderer = new OpenGL10Renderer(this, context);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		
		try
		{
			// Found by reflection, so construction still succeeds where the method is absent; if
			// found, the EGL context is asked to survive pause.
			Method preserveMethod = GLSurfaceView.class.getMethod("setPreserveEGLContextOnPause", Boolean.TYPE);
			preserveMethod.invoke(this, true);
		}
		catch(Throwable e)
		{
			Log.d("DEBUG", "No multiple GL context support.");
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		synchronized(this)
		{
			UITouch touchEvent = freeTouchPool.obtain();
			// Only the pointer named by the action index is recorded, so a move event carries one
			// pointer's position rather than all of them.
			int index = event.getActionIndex();
			touchEvent.id = event.getPointerId(index);
			touchEvent.x = event.getX(index);
			touchEvent.y = event.getY(index);
			
			// Actions other than down, move and up, such as cancel, are stored with type -1.
			int eventType = -1;
			switch (event.getActionMasked()) 
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					eventType = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					eventType = 1;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					eventType = 2;
					break;
			}
			
			touchEvent.eventType = eventType;
			touchEvents.add(touchEvent);
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		synchronized(this)
		{
			UIKey keyEvent = freeKeyPool.obtain();
			keyEvent.keyCode = keyCode;
			
			switch (event.getAction())
			{
				case KeyEvent.ACTION_DOWN:
					keyEvent.action = 0;
					break;
				case KeyEvent.ACTION_UP:
					keyEvent.action = 1;
					break;
				default:
					keyEvent.action = -1;
					break;
			};
			
			keyEvents.add(keyEvent);
		}
		// The base view still handles the key, so the event is both queued and passed on.
		return super.onKeyDown(keyCode, event);
	}
	
	public void exchangeInputEvents(ArrayList<UITouch> touchEvents, ArrayList<UIAccel> accelEvents, ArrayList<UIKey> keyEvents)
	{
		synchronized(this)
		{
			// The renderer's lists still hold last frame's objects. They go back to the pools,
			// then the lists are refilled with the events gathered since.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++)
				freeTouchPool.free(touchEvents.get(i));
			
			touchEvents.clear();
			touchEvents.addAll(this.touchEvents);
			this.touchEvents.clear();
			
			canonicalToScreen(mRotationIndex, mRawAccelData, mAccelData);
			
			// One sample per frame, built from the latest reading even if the sensor has not
			// reported a change.
			UIAccel uiAccel = freeAccelPool.obtain();
			uiAccel.x = mAccelData[0];
			uiAccel.y = mAccelData[1];
			uiAccel.z = mAccelData[2];
			
			len = accelEvents.size();
			for (int i = 0; i < len; i++)
				freeAccelPool.free(accelEvents.get(i));
			
			accelEvents.clear();
			accelEvents.add(uiAccel);
			
			len = keyEvents.size();
			for (int i = 0; i < len; i++)
				freeKeyPool.free(keyEvents.get(i));
			
			keyEvents.clear();
			keyEvents.addAll(this.keyEvents);
			this.keyEvents.clear();
		}
	}
	
	private static void canonicalToScreen(int displayRotation, float[] canVec, float[] screenVec)
	{
		// Each row holds the x sign, the y sign, the source index for x and the source index for
		// y. With rotation 1 and raw (a, b, c), the screen vector is (-b, -a, c).
		final int[][] canonicalToScreen = new int[][] {
			{ 1,  -1,  0, 1 },  // 0: Top of screen is top of device.
			{ -1, -1,  1, 0  }, // 1: Top of screen is left of device.
			{ -1,  1,  0, 1 },  // 2: Top of screen is bottom of device.
			{ 1,   1,  1, 0  }, // 3: Top of screen is right of device.
		};
		
		final int[] row = canonicalToScreen[displayRotation];
		screenVec[0] = row[0] * canVec[row[2]];
		screenVec[1] = row[1] * canVec[row[3]];
		screenVec[2] = canVec[2];
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	public void onSensorChanged(SensorEvent event) 
	{
		switch (event.sensor.getType()) 
        {
            case Sensor.TYPE_ACCELEROMETER:
            {
            	synchronized(this)
        		{
            		mRawAccelData[0] = event.values[0];
	    			mRawAccelData[1] = event.values[1];
	    			mRawAccelData[2] = event.values[2];
	    			
	    			break;
        		}
            }
        }
	}
	
	public boolean isNativeEnvironmentReady()
	{
		boolean result = false;
		
		if (mRenderer != null)
			result = mRenderer.isNativeEnvironmentReady();
			
		return result;
	}
	
	public void destroy()
	{
		// Unregistering stops sensor callbacks; the null check lets destroy run twice without
		// failing.
		if (mSensorManager != null)
		{
			mSensorManager.unregisterListener(this);
			mAccelerometer = null;
			mSensorManager = null;
		}
		
		if (mRenderer != null)
			mRenderer.Shutdown();
	}
}
