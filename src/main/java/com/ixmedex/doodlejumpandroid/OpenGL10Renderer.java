/*
 * Drives native game code from the GL thread's renderer callbacks. Each frame it takes queued
 * input from its delegate, packs touches, one accelerometer sample and key events into flat
 * arrays, and calls the native game loop once the native side is marked ready. The first surface
 * creation in the process sends the system configuration message; later ones ask native code to
 * rebuild graphics data, because the static flag outlives renderer instances. As a message handler
 * it also draws the scoremarker texture into a bitmap and uploads it to GL. Shutdown uses
 * threadState to ask the render loop to stop, then waits briefly.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.dormetix.doodlejump.R;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGL10Renderer implements GLSurfaceView.Renderer, MessageHandler
{
	private static final int MAX_TOUCHES = 16;
	private static final int MAX_ACCELS = 4;
	private static final int MAX_KEYS = 16;
	/**
	 * Static, so both flags persist across renderer instances within one process.
	 */
	private static boolean nativeEnvironmentReady = false;
	private static boolean didDispatchSystemConfigurationMessage = false;
	
	private OpenGL10RendererDelegate delegate = null;
	private ArrayList<UITouch> touchEvents = new ArrayList<UITouch>(MAX_TOUCHES);
	/**
	 * Four floats per touch (id, event type, x, y), so 16 touches fill all 64 slots.
	 */
	private float[] touches = new float[4 * MAX_TOUCHES];
	private ArrayList<UIAccel> accelEvents = new ArrayList<UIAccel>(MAX_ACCELS);
	private float[] accels = new float[3 * MAX_ACCELS];
	private ArrayList<UIKey> keyEvents = new ArrayList<UIKey>(MAX_KEYS);
	private int[] keys = new int[2 * MAX_KEYS];
	private Context mContext;
	public GL10 gl10;
	
	/**
	 * onSurfaceCreated and onDrawFrame write this on the GL thread, and Shutdown writes it from
	 * another thread; volatile lets the render loop see a stop request.
	 */
	volatile ThreadState threadState = ThreadState.NotStarted;
	
	public interface OpenGL10RendererDelegate
	{
		void exchangeInputEvents(ArrayList<UITouch> touchEvents, ArrayList<UIAccel> accelEvents, ArrayList<UIKey> keyEvents);
		int getWidth();
		int getHeight();
	}
	
	private enum ThreadState 
	{
		NotStarted,
		Running,
		WaitForStop,
		Stopped
	};
	
	public OpenGL10Renderer(OpenGL10RendererDelegate delegate, Context context)
	{
		super();
		this.delegate = delegate;
		mContext = context;
		NotificationCenter.registerMessageHandler(this);
	}
	
	public boolean isNativeEnvironmentReady()
	{
		return nativeEnvironmentReady;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl10 = gl;
		
		synchronized (this)
		{
			// State only moves on from NotStarted, so a stop already requested by Shutdown is not
			// undone when the surface is recreated.
			if (threadState == ThreadState.NotStarted)
				threadState = ThreadState.Running;
		}
		
		if (!didDispatchSystemConfigurationMessage)
        {
			NotificationCenter.sendMessage(Messages.Msg_System_Configuration, Messages.MsgSystemConfigurationData.createSystemConfigurationMessage(mContext, delegate.getWidth(), delegate.getHeight()), 0, 0);
			didDispatchSystemConfigurationMessage = true;
			nativeEnvironmentReady = true;
        }
        else
        	NotificationCenter.sendMessage(Messages.Msg_Rebuild_Graphics_Data, null, 0, 0);
	}
	
	@Override
	public void onDrawFrame(GL10 unused) 
	{
		switch (threadState)
		{
			case NotStarted:
			case Running:
			{
				// Input is exchanged every frame, even before native code is ready. Queued events
				// are recycled rather than piling up, and are simply dropped until then.
				delegate.exchangeInputEvents(touchEvents, accelEvents, keyEvents);
				
				if (nativeEnvironmentReady)
				{
					int objectIndexTouch = 0;
					// Touches beyond 16 are dropped for this frame: with 20 queued, only the first
					// 16 fill touches[0..63].
					int numTouches = Math.min(touchEvents.size(), MAX_TOUCHES);
					Iterator<UITouch> touch_iterator = touchEvents.iterator();
					
					for (int i = 0; i < numTouches && touch_iterator.hasNext(); i++)
					{
						UITouch touch = touch_iterator.next();
						touches[objectIndexTouch + 0] = touch.id;
						touches[objectIndexTouch + 1] = touch.eventType;
						touches[objectIndexTouch + 2] = touch.x;
						touches[objectIndexTouch + 3] = touch.y;
						objectIndexTouch += 4;
					}
					
					int numAccels = 0;
					// Only the first accelerometer sample is sent, so numAccels is 0 or 1 even
					// though accels has room for 4.
					if (!accelEvents.isEmpty())
					{
						UIAccel accel = accelEvents.get(0);
						accels[0] = accel.x;
						accels[1] = accel.y;
						accels[2] = accel.z;
						numAccels = 1;
					}
					
					int objectKeyIndex = 0;
					// Two ints per key (code, then action), so at most 16 keys fill keys[0..31].
					int numKeys = Math.min(keyEvents.size(), MAX_KEYS);
					Iterator<UIKey> iterator = keyEvents.iterator();
					
					for (int i = 0; i < numKeys && iterator.hasNext(); i++)
					{
						UIKey key = iterator.next();
						keys[objectKeyIndex + 0] = key.keyCode;
						keys[objectKeyIndex + 1] = key.action;
						objectKeyIndex += 2;
					}
					
					NotificationCenter.runGameLoopNative(numTouches, touches, numAccels, accels, numKeys, keys);
				}
				
				break;
			}
			case WaitForStop:
			{
				// The GL thread acknowledges the stop here, setting the Stopped value that
				// Shutdown polls for.
				threadState = ThreadState.Stopped;
				break;
			}
			case Stopped:
			{
				break;
			}
		}
	}
	 
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height)
	{
		GLES11.glViewport(0, 0, width, height);
	}
	
	@Override
	public int handleMessage(int msgId, Object msgData, int sender_id)
	{
		switch (msgId)
    	{
 			case Messages.Msg_Native_Environment_Ready:
 			{
    			nativeEnvironmentReady = true;
 				break;
 			}
 			
 			case Messages.Msg_Generate_Scoremarker_Texture:
 			{
 				// The caller's data object doubles as the reply; status 0 and texture id 0 remain
 				// if any later step throws.
 				Messages.MsgGenerateScoremarkerTextureData data = (Messages.MsgGenerateScoremarkerTextureData)msgData;
 				data.status = 0;
 				data.texture_id = 0;
 				
 				try
 				{
 					GL10 gl = gl10;
 					
 					Bitmap bitmap = Bitmap.createBitmap(data.width, data.height, Bitmap.Config.ARGB_4444);
 					
 					Canvas canvas = new Canvas(bitmap);
 					// Mirrors drawing vertically about the canvas centre. A y of height - (10 +
 					// i*24)*m lands at (10 + i*24)*m from the top, so with i = 0 and m = 1 the
 					// text sits 10 px down.
 					canvas.scale(1.0f, -1.0f, (float)data.width / 2, (float)data.height / 2);
 					bitmap.eraseColor(Color.TRANSPARENT);

 					Drawable blueScoremark = mContext.getResources().getDrawable(R.drawable.blue_scoremark);
 					Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
 					Paint textPaint = new Paint();
 					textPaint.setTypeface(tf);
 					textPaint.setTextSize(14.0f);
 					textPaint.setAntiAlias(true); 
 					textPaint.setARGB(0xff, 0x00, 0x00, 0x00);
 					textPaint.setTextAlign(Paint.Align.RIGHT);
 					
 					// Rows are 24 units apart, scaled by texture_multiplier. With multiplier 2 and
 					// i = 1, the marker spans y from height-66 to height-62 before the flip, and
 					// the name is right-aligned at x 108.
 					for (int i = data.local_names.length - 1; i > -1; i--)
 					{
 						blueScoremark.setBounds((int)(15.0f * data.texture_multiplier), (int)(data.height - (9 + i * 24) * data.texture_multiplier), 
 		 						                (int)(54.0f * data.texture_multiplier), (int)(data.height - (7 + i * 24) * data.texture_multiplier));
 		 				
 		 				blueScoremark.draw(canvas);
 		 				canvas.drawText(data.local_names[i], 54.0f * data.texture_multiplier, data.height - (10 + i * 24) * data.texture_multiplier, textPaint);
 					}
 					
 					// Recent names use the same rows in a second column: marker from x 143 to 182,
 					// text right-aligned at 182, all scaled.
 					for (int i = data.recent_names.length - 1; i > -1; i--)
 					{
 						blueScoremark.setBounds((int)(143.0f * data.texture_multiplier), (int)(data.height - (9 + i * 24) * data.texture_multiplier), 
 		 						                (int)(182.0f * data.texture_multiplier), (int)(data.height - (7 + i * 24) * data.texture_multiplier));
 		 				
 		 				blueScoremark.draw(canvas);
 		 				canvas.drawText(data.recent_names[i], 182.0f * data.texture_multiplier, data.height - (10 + i * 24) * data.texture_multiplier, textPaint);
 					}
 					
 					int[] textureIds = new int[1];
 			        // Uses the gl10 saved by onSurfaceCreated. This id is handled synchronously
 			        // through receiveMessageFromNative, so these GL calls run on whatever thread
 			        // native code called from.
 			        gl.glGenTextures(1, textureIds, 0);
 			        gl.glBindTexture(GLES11.GL_TEXTURE_2D, textureIds[0]);
 			        gl.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
 			        gl.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
 			        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
 					// texImage2D has already copied the pixels into the texture, so the bitmap can
 					// be freed here.
 					bitmap.recycle();
 					
 					data.status = 1;
 					data.texture_id = textureIds[0];
 				}
 				catch (Exception ex)
 				{
 					Log.e("Msg_Generate_Scoremarker_Texture", "Failed to generate scoremarker texture!");
 				}
 				
 				break;
 			}
    	}
    	return 0;
	}
	
	public void Shutdown()
	{
		// Waits at most four rounds of about 8 ms each, then unregisters whether or not the GL
		// thread has reached Stopped.
		int threadEndChecks = 0;
		
		do{
			synchronized (this)
			{
				// NotStarted goes straight to Stopped because onSurfaceCreated has not moved it
				// on; Running becomes WaitForStop for onDrawFrame to confirm.
				if (threadState == ThreadState.NotStarted)
					threadState = ThreadState.Stopped;
				else if (threadState == ThreadState.Running)
					threadState = ThreadState.WaitForStop;
			}
			
			if (threadState != ThreadState.Stopped)
			{
				try {
					Thread.sleep(8);
				} catch (Exception ex) {};
			}
			
			threadEndChecks++;
		}while ((threadEndChecks < 4) && (threadState != ThreadState.Stopped));
		
		NotificationCenter.unregisterMessageHandler(this);
	}
}
