/*
 * Downloads one leaderboard as text in the background: daily, weekly or all-time, chosen by the
 * first execute argument. It posts the text with the HTTP status as Msg_Highscores. responseCode
 * is set by the connection on the worker thread and read in onPostExecute. requestId is set by the
 * caller before execute and copied into the result.
 */
package com.ixmedex.doodlejumpandroid;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetHighscoresTask extends AsyncTask<Integer, Void, String> {

    public static final int LeaderboardId_Daily = 1;
    public static final int LeaderboardId_Weekly = 2;
    public static final int LeaderboardId_AllTime = 3;
    public static final String LEADERBOARD_URL = "http://scores.example/webservices/phone/leaderboard.cfm?l=";
    private int responseCode = 0;
    public int requestId;

    protected String doInBackground(Integer... leaderboardId) {
        StringBuffer stringBuffer = new StringBuffer("");
        BufferedReader bufferedReader = null;

        try {
            String strURL = "";
            // An unknown id leaves strURL empty. new URL("") then throws MalformedURLException,
            // which is caught below, so the result is an empty string with responseCode 0.
            if (leaderboardId[0] == LeaderboardId_Daily) {
                strURL = LEADERBOARD_URL + String.valueOf(LeaderboardId_Daily);
            } else if (leaderboardId[0] == LeaderboardId_Weekly) {
                strURL = LEADERBOARD_URL + String.valueOf(LeaderboardId_Weekly);
            } else if (leaderboardId[0] == LeaderboardId_AllTime) {
                strURL = LEADERBOARD_URL + String.valueOf(LeaderboardId_AllTime);
            } else {
                Log.e("GetHighscoresTask.doInBackground", "Invalid leader board id passed: " + leaderboardId[0]);
            }

            InputStream is = createHttpConnection(strURL);
            if (is != null) {

                bufferedReader = new BufferedReader(new InputStreamReader(is));

                String strResult = "";
                // Lines are joined with no separator, so line breaks in the reply are dropped.
                while ((strResult = bufferedReader.readLine()) != null) {
                    stringBuffer.append(strResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read is no success, whatever the server answered.
            responseCode = 0;
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception e) {
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Connects with a 10-second timeout and records the status in responseCode. Only a 200 reply
     * returns a stream; otherwise the connection is disconnected and null is returned, which
     * leaves the result empty.
     */
    private InputStream createHttpConnection(String url) throws Exception {
        HttpURLConnection connection = null;
        InputStream istream = null;

        URL toURL = new URL(url);
        connection = (HttpURLConnection) toURL.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setRequestMethod("GET");
        connection.connect();
        responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            istream = connection.getInputStream();
        } else {
            connection.disconnect();
        }

        return istream;
    }

    /**
     * Always posts, even on failure; receivers must check responseCode, where 200 means the text
     * is the reply body.
     */
    protected void onPostExecute(String result) {
        HighscoresData data = new HighscoresData();
        data.requestId = requestId;
        data.highscores = result;
        data.responseCode = responseCode;
        NotificationCenter.sendMessage(Messages.Msg_Highscores, data, 0, 0);

    }
}
