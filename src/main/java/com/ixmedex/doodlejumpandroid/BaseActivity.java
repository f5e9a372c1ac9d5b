/*
 * Hosts the game's OpenGL view and turns Android lifecycle callbacks into NotificationCenter
 * messages for start, stop, pause, resume, back and destroy. While alive it is registered with
 * UtilityMessageHandler, and each visible period is bracketed by a FlurryAgent session.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

public class BaseActivity extends Activity {

    protected OpenGLSurfaceView glView;
    protected MainApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (MainApplication) this.getApplicationContext();

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide application title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Register this activity with the utility message handler
        UtilityMessageHandler.setCurrentActivity(this);

        // Created after requestWindowFeature above, since Android requires feature requests before
        // content is set.
        glView = new OpenGLSurfaceView(this);
        setContentView(glView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the GL view first, then still get default handling.
        glView.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        // Notify that the activity started
        NotificationCenter.sendMessage(Messages.Msg_On_Start, null, 0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

        // Notify that the activity stopped
        NotificationCenter.sendMessage(Messages.Msg_On_Stop, null, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity; what happens is left to
        // whoever receives the message.
        NotificationCenter.sendMessage(Messages.Msg_On_Back_Pressed, null, 0, 0);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false suppresses the search UI.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the view is destroyed, the activity unregistered, and Msg_On_Destroy
        // broadcast. Only then is NotificationCenter.onDestroy called, so receivers still get the
        // destroy message.
        super.onDestroy();

        if (glView != null) {
            glView.destroy();
            glView = null;
        }

        // Unregister this activity from the utility message handler
        UtilityMessageHandler.setCurrentActivity(null);

        // Notify that the activity is being destroyed
        NotificationCenter.sendMessage(Messages.Msg_On_Destroy, null, 0, 0);
        // Cleanup notification center
        NotificationCenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.onPause();

        // Msg_Pause is the message AudioTrackManager handles by pausing its tracks and parking its
        // thread; Msg_Resume in onResume wakes it.
        NotificationCenter.sendMessage(Messages.Msg_Pause, null, 0, 0);
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.onResume();

        NotificationCenter.sendMessage(Messages.Msg_Resume, null, 0, 0);
        glView.onResume();
    }
}
