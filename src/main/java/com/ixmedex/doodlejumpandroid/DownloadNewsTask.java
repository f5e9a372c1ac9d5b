/*
 * Fetches a news XML page in the background and picks the news id, link and image source out of
 * tags marked by an id attribute. Unless only metadata was asked for, it then downloads the image
 * into a direct ByteBuffer. Exceptions are caught and printed, and the partly filled result is
 * still posted as Msg_NewsPanel_Result from the UI thread. status becomes 1 when the image is read
 * in full, or when metadata alone was requested and the page was fetched and parsed; otherwise it
 * stays 0.
 */
package com.ixmedex.doodlejumpandroid;

import android.os.AsyncTask;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class DownloadNewsTask extends AsyncTask<Void, Void, Messages.MsgNewsPanelResultData> {

    private String newsUri = "http://news.example/webservices/doodlejumpandroideaster/news/index.aspx";
    /**
     * When true, the image download is skipped and a parsed page alone counts as success.
     */
    private boolean metadata_only = false;

    public DownloadNewsTask(boolean metadata_only) {
        this.metadata_only = metadata_only;
    }

    protected Messages.MsgNewsPanelResultData doInBackground(Void... requests) {
        // The defaults mean nothing was loaded: news_id -1, an empty link, no image and status 0.
        // Any failure below leaves the fields it hasn't reached at these values.
        Messages.MsgNewsPanelResultData data = new Messages.MsgNewsPanelResultData();
        data.news_link = "";
        data.status = 0;
        data.news_id = -1;
        data.image = null;
        data.image_length = 0;

        String imgSrc = null;
        InputStream isStream = null;

        try {
            isStream = createHttpConnection(newsUri);
            // A null stream means a non-200 reply or a connection error, and the defaults are
            // returned unchanged.
            if (isStream != null) {
                XmlPullParser spp = Xml.newPullParser();
                spp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                spp.setInput(isStream, null);

                int eventType = spp.getEventType();
                String nodeId;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        // Only elements with an id attribute matter, and the tag name is ignored.
                        // NewsId reads its content attribute as an int, NewsLink its href and
                        // NewsImg its src. Non-numeric content throws, and the outer catch turns
                        // that into a status 0 result.
                        case XmlPullParser.START_TAG:
                            nodeId = spp.getAttributeValue(null, "id");
                            if (nodeId != null) {
                                if (nodeId.equals("NewsId")) {
                                    data.news_id = Integer.parseInt(spp.getAttributeValue(null, "content"));
                                } else if (nodeId.equals("NewsLink")) {
                                    data.news_link = spp.getAttributeValue(null, "href");
                                } else if (nodeId.equals("NewsImg")) {
                                    imgSrc = spp.getAttributeValue(null, "src");
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = spp.next();
                }

                if (metadata_only != true) {
                    if (imgSrc != null) {
                        HttpURLConnection connection = null;
                        InputStream imageStream = null;
                        try {
                            byte[] temp_buffer = new byte[256];
                            URL url = new URL(imgSrc);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            connection.connect();

                            if (connection.getResponseCode() == 200) {
                                // getContentLength is -1 when the length is unknown, so such a
                                // reply yields no image, just as an empty one does.
                                int dataLength = connection.getContentLength();
                                if (dataLength > 0) {
                                    imageStream = connection.getInputStream();
                                    ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(dataLength, temp_buffer.length));
                                    int loadedBytes = dataLength;
                                    // Reads at most the announced length in 256-byte chunks: 600
                                    // bytes arrive as 256, 256 and 88, leaving loadedBytes at 0.
                                    // Reaching the end of the stream first breaks out early.
                                    while (loadedBytes > 0) {
                                        int actualLoadedBytes = imageStream.read(temp_buffer, 0, Math.min(temp_buffer.length, loadedBytes));
                                        if (actualLoadedBytes < 0) {
                                            break;
                                        }
                                        received.write(temp_buffer, 0, actualLoadedBytes);

                                        loadedBytes -= actualLoadedBytes;
                                    }

                                    // Only a complete read is kept; a short one leaves image null
                                    // and status 0.
                                    if (loadedBytes == 0) {
                                        // The bytes are copied into a direct buffer of exactly
                                        // dataLength; after put, its position sits at the end.
                                        ByteBuffer imageData = ByteBuffer.allocateDirect(dataLength);
                                        imageData.put(received.toByteArray());

                                        data.image = imageData;
                                        data.image_length = dataLength;
                                        data.status = 1;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            if (imageStream != null) {
                                imageStream.close();
                            }
                        }
                    } else {
                        data.status = 0;
                    }
                } else {
                    data.status = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (isStream != null) {
                try {
                    isStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    /**
     * Opens a GET connection and returns its body stream only for a 200 reply; any other code or
     * an exception gives null.
     */
    private InputStream createHttpConnection(String url) {
        HttpURLConnection connection = null;
        InputStream istream = null;

        try {
            URL toURL = new URL(url);
            connection = (HttpURLConnection) toURL.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            if (connection.getResponseCode() == 200) {
                istream = connection.getInputStream();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            istream = null;
        }

        return istream;
    }

    /**
     * Runs on the UI thread after doInBackground, so the message is sent from there.
     */
    protected void onPostExecute(Messages.MsgNewsPanelResultData result) {
        NotificationCenter.sendMessage(Messages.Msg_NewsPanel_Result, result, 0, 0);
    }
}
