/*
 * Application object that loads the native library, sets up native crash dump capture and upload,
 * and initializes NotificationCenter with the asset manager. It then registers the process-wide
 * audio and utility message handlers before any activity runs.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Application;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.NativeCrashManager;

public class MainApplication extends Application
{
    // Substitute your own Hockeyapp ID here
    private static final String HOCKEYAPP_ID = "YOUR_HOCKEYAPP_APP_ID";

    /**
     * Running in the static initializer binds the native setUpBreakpad method before onCreate
     * calls it.
     */
    static
    {
        System.loadLibrary("DoodleJump");
    }

    @Override
    public void onCreate()
    {
        // Constants has to be loaded from the context first, because the next line passes
        // Constants.FILES_PATH to the native setup.
        Constants.loadFromContext(this);
        setUpBreakpad(Constants.FILES_PATH);
        NativeCrashManager.handleDumpFiles(this, HOCKEYAPP_ID);

        // Initialize the host-native notification system
        NotificationCenter.initialize(getResources().getAssets());

        // Set up audio-related host-native notification handlers
        NotificationCenter.registerMessageHandler(new AudioTrackManager(this));
        NotificationCenter.registerMessageHandler(new LSAudioManager(this));

        NotificationCenter.registerMessageHandler(new UtilityMessageHandler(this));
    }

    public void onResume()
    {
        // Because shouldAutoUploadCrashes returns true, stored crash reports are sent without
        // asking the user.
        CrashManager.register(this, HOCKEYAPP_ID, new CrashManagerListener()
        {
            @Override
            public boolean shouldAutoUploadCrashes()
            {
                return true;
            }
        });
    }

    public void onPause()
    {
    }

    private native void setUpBreakpad(String filepath);
}
