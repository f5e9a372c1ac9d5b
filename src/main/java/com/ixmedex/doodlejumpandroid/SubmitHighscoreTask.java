/*
 * Runs one GET on a background thread to the URL passed to execute, logs any status other than 200
 * and prints any exception; nothing is returned to the caller.
 */
package com.ixmedex.doodlejumpandroid;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a score to the scores server with GET; the answer is only logged.
 */
public class SubmitHighscoreTask extends AsyncTask<String, Void, Void> {

    /**
     * Only the first argument is used; any further URLs are ignored.
     */
    protected Void doInBackground(String... url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
            // Connecting may wait ten seconds before failing into the catch below.
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Log.e("SubmitHighscoreTask.doInBackground", "Score server answered: " + responseCode);
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
