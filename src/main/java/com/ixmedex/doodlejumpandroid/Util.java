/*
 * Reports true if the package named in ifga is installed; otherwise it returns whatever the native
 * plca returns.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Util
{
	/**
	 * A null context or a missing PackageManager skips the package lookup and goes straight to
	 * plca. A found package returns true without calling plca.
	 */
	public static boolean ifga(Context context) 
    {
        boolean success = false;

        if (context != null) 
        {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager != null)
            {
            	try 
            	{
                    // Only whether the lookup succeeds matters; an absent package shows up as
                    // NameNotFoundException.
                    packageManager.getPackageInfo("com.realarcade.DOJ", PackageManager.GET_ACTIVITIES);
                    success = true;
                    Log.i("DoodleJump", "License check successfully found package: " + "com.realarcade.DOJ");
                } 
                catch (PackageManager.NameNotFoundException e) 
                {
                	success = false;
                	Log.i("DoodleJump", "License check unable to find package: " + "com.realarcade.DOJ");
                }
            } 
            else 
            {
                Log.w("DoodleJump", "License check unable to find PackageManager, returning false.");
                success = false;
            }
        }

        if (!success) 
        {
        	success = plca();
        }
        
        return success;
    }
    
    private static native boolean plca();
}
