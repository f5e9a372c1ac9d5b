/*
 * Stand-in for HockeyApp's NativeCrashManager, which is not in the HockeySDK jar. It finds the
 * native crash dumps (.dmp) that the crash handler left in Constants.FILES_PATH and logs each one
 * that it would send; the crash server is not rebuilt.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class NativeCrashManager
{
    public static void handleDumpFiles(Context context, String identifier)
    {
        File[] files = new File(Constants.FILES_PATH).listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.getName().endsWith(".dmp"))
            {
                Log.i("NativeCrashManager", "would send native crash dump " + file.getName() + " for " + identifier);
            }
        }
    }
}
