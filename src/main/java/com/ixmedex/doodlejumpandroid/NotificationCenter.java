/*
 * Routes numbered messages between Java handlers, the UI thread and native code. From the Java
 * side, sendMessage gives most ids to every registered handler on the caller's thread and then
 * queues them onto the GL thread for native code; two ids go straight to native. From the native
 * side, receiveMessageFromNative handles a fixed set of ids at once on the calling thread. It
 * posts the rest to the UI thread through mUIThreadHandler, which fans them out to the same
 * handlers. initialize must run before anything is posted, because it creates that handler, and
 * mSurfaceView must be set for queued delivery to native code.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.util.HashSet;
import java.util.Iterator;

public class NotificationCenter
{
	public static GLSurfaceView mSurfaceView;
	public static LocalMessageHandler mUIThreadHandler;
	private static HashSet<MessageHandler> messageHandlers;
	public static AssetManager assetManager;
	
	/**
	 * Runs on the thread whose Looper was current when initialize built it. arg1 carries target
	 * and arg2 carries sender, matching how receiveMessageFromNative and sendMessageThreadSafe
	 * fill the message.
	 */
	public static class LocalMessageHandler extends Handler 
    {
        @Override
        public void handleMessage(android.os.Message msg) 
        {
        	NotificationCenter.handleNativeMessage(msg.what, msg.obj, msg.arg1, msg.arg2);
        }
    };
    
    /**
     * Carries one message to the GL thread through queueEvent, so the native send runs on the
     * render thread and not on the caller's thread.
     */
    private static class Message implements Runnable
    {
    	public int msgId;
    	public Object msgData;
    	public int target;
    	public int sender;
    	
    	public Message(int msgId, Object msgData, int target, int sender)
    	{
    		this.msgId = msgId;
    		this.msgData = msgData;
    		this.target = target;
    		this.sender = sender;
    	}
    	
    	@Override
		public void run() 
    	{
			NotificationCenter.sendMessageNative(msgId, msgData, target, sender);
		}
    };
    
    private static native int sendMessageNative(int msgId, Object msgData, int target, int sender);
    public static native int runGameLoopNative(int touchCount, float[] touches, int accelCount, float[] accels, int keyCount, int[] keys);
    
    public static void initialize(AssetManager assetMgr)
    {
    	assetManager = assetMgr;
    	mUIThreadHandler = new LocalMessageHandler();
    	sendMessageNative(Messages.Msg_Initialize_Native_Environment, null, 0, 0);
    }
    
    /**
     * Each registered handler gets the message in HashSet iteration order, which is not fixed.
     * target is not passed on and handler results are ignored, so this always returns 0.
     */
    public static int handleNativeMessage(int msgId, Object msgData, int target, int sender)
    {
    	Iterator<MessageHandler> itr = messageHandlers.iterator();
        while(itr.hasNext())
        {
        	MessageHandler handler = itr.next();
        	handler.handleMessage(msgId, msgData, sender);
        }
    	return 0;
    }
    
    public static int sendMessage(int msgId, Object msgData, int target, int sender)
    {
    	switch (msgId)
    	{
    		// Ids 0 and 38 go straight to native on the caller's thread and skip Java handlers.
    		// OpenGL10Renderer sends both from onSurfaceCreated, which already runs on the GL
    		// thread.
    		case Messages.Msg_System_Configuration:
    		{
    			sendMessageNative(msgId, msgData, target, sender);
    			break;
    		}
    		
    		case Messages.Msg_Rebuild_Graphics_Data:
    		{
    			sendMessageNative(msgId, msgData, target, sender);
    			break;
    		}
    		
    		default:
    		{
    			Iterator<MessageHandler> itr = messageHandlers.iterator();
                while(itr.hasNext())
                {
                	MessageHandler handler = itr.next();
                	handler.handleMessage(msgId, msgData, sender);
                }
                
                // With no surface view, the message reaches only the Java handlers and is never
                // queued for native code.
                if (mSurfaceView != null)
                	mSurfaceView.queueEvent(new Message(msgId, msgData, target, sender));
                
    			break;
    		}
    	}
    	
    	return 0;
    }
    
    public static int receiveMessageFromNative(int msgId, Object msgData, int target, int sender)
    {
    	switch (msgId)
    	{
    		// These ids are handled synchronously on the native caller's thread. A handler's
    		// writes to msgData, such as the status and texture id set for the scoremarker
    		// request, are therefore done when this call returns.
    		case Messages.Msg_Map_File_To_Memory:
    		case Messages.Msg_Save_Text_File:
    		case Messages.Msg_Load_Text_File:
    		case Messages.Msg_Generate_Scoremarker_Texture:
    		case Messages.Msg_Does_File_Exist:
    		case Messages.Msg_Request_Ad_Status:
    		case Messages.Msg_Show_Ad:
    		case Messages.Msg_Swap_Buffer:
    		{
    			handleNativeMessage(msgId, msgData, target, sender);
    			break;
    		}
    		
    		default:
    		{
    			// Every other id is posted to the UI thread and handled later; this call returns
    			// before any handler runs.
    			android.os.Message msg = mUIThreadHandler.obtainMessage();
                msg.what = msgId;
                msg.arg1 = target;
                msg.arg2 = sender;
                msg.obj = msgData;
                mUIThreadHandler.sendMessage(msg);
    			break;
    		}
    	}
    	
    	return 0;
    }
    
    /* Sends a message in a thread-safe way (unlike sendMessage).
     */
    public static int sendMessageThreadSafe(int msgId, Object msgData, int target, int sender)
    {
    	android.os.Message msg = mUIThreadHandler.obtainMessage();
        msg.what = msgId;
        msg.arg1 = target;
        msg.arg2 = sender;
        msg.obj = msgData;
        mUIThreadHandler.sendMessage(msg);
        
        return 0;
    }
    
    /**
     * msgId picks which data object wraps the audio arguments. Play gets identifier, volume and
     * loop; set-volume gets identifier and volume; any other id gets only the identifier. Each is
     * then dispatched like a native message.
     */
    public static int receiveAudioMessageFromNative(int msgId, long identifier, float volume, int loop)
    {
    	switch (msgId)
    	{
    		case Messages.Msg_Play_Sound:
    		{
    			Messages.MsgPlaySoundData playSoundMsgData = new Messages.MsgPlaySoundData();
    			
    			playSoundMsgData.identifier = identifier;
    			playSoundMsgData.volume = volume;
    			playSoundMsgData.loop = loop;
    			
    			receiveMessageFromNative(msgId, playSoundMsgData, 0, 0);
    		
    			break;
    		}
    		
    		case Messages.Msg_Set_Sound_Volume:
    		{
    			Messages.MsgSoundVolumeData setSoundVolumeMsgData = new Messages.MsgSoundVolumeData();
    			
    			setSoundVolumeMsgData.identifier = identifier;
    			setSoundVolumeMsgData.volume = volume;
    			
    			receiveMessageFromNative(msgId, setSoundVolumeMsgData, 0, 0);
    			
    			break;
    		}
    		
    		default:
    		{
    			Messages.MsgSoundIdData soundIdMsgData = new Messages.MsgSoundIdData();
    			
    			soundIdMsgData.identifier = identifier;
    			
    			receiveMessageFromNative(msgId, soundIdMsgData, 0, 0);
    			
    			break;
    		}
    	}
    	
    	return 0;
    }
    
    public static void onDestroy()
    {
    	mSurfaceView = null;
    }
    
    public static Object getAssetManager()
    {
    	return assetManager;
    }
    
    public static void registerMessageHandler(MessageHandler handler)
    {
    	messageHandlers.add(handler);
    }
    
    public static void unregisterMessageHandler(MessageHandler handler)
    {
    	messageHandlers.remove(handler);
    }
    
    /**
     * The handler set exists from class load, so registerMessageHandler works even before
     * initialize.
     */
    static
    {
    	messageHandlers = new HashSet<MessageHandler>(16);
    	assetManager = null;
    }
}
