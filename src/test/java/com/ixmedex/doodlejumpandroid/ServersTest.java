/*
 * Runs the game's highscore and news requests against the local HTTP servers of GameServers, which
 * start() points the JVM's proxy at before each launch and which are stopped after each test.
 * Requests go in as native messages through NotificationCenter, and answers are read back from
 * recorder. The score test submits two scores and reads the all-time board and an unknown one; the
 * news test reads the full panel, the metadata only, and then a panel after the servers are gone.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServers;

public class ServersTest extends GameTestBase
{
    private GameServers servers;

    @Before
    public void startServers() throws Exception
    {
        // The servers start before launch() so that the proxy properties are set before the game
        // makes any request.
        servers = GameServers.start();
        launch();
    }

    @After
    public void stopServers()
    {
        servers.stop();
    }

    private HighscoresData highscores(int leaderboardId, int requestId) throws Exception
    {
        Messages.MsgGetHighscoresData get = new Messages.MsgGetHighscoresData();
        get.leaderboard_id = leaderboardId;
        get.request_id = requestId;
        // The answer comes back as message 23; waiting for one whose requestId matches keeps an
        // older answer from being taken.
        NotificationCenter.receiveMessageFromNative(22, get, 0, 0);
        waitFor("highscores", () -> recorder.last(23) != null && recorder.<HighscoresData>last(23).requestId == requestId);
        return recorder.last(23);
    }

    private Messages.MsgNewsPanelResultData news(boolean metadataOnly) throws Exception
    {
        Messages.MsgNewsPanelRequestData request = new Messages.MsgNewsPanelRequestData();
        request.metadata_only = metadataOnly;
        // ask sends 45 and waits for a message with id 46.
        return ask(45, request, 46);
    }

    /**
     * Sends message 24 and returns without waiting for the server's reply.
     */
    private static void submit(String name, int points)
    {
        Messages.MsgSubmitHighscoreData score = new Messages.MsgSubmitHighscoreData();
        score.player_name = name;
        score.score = points;
        score.dev_id = "device-1";
        score.fault_code_hash = "ab&cd";
        score.this_version = 107;
        NotificationCenter.receiveMessageFromNative(24, score, 0, 0);
    }

    @Test
    public void aSubmittedScoreComesBackInTheAllTimeLeaderboard() throws Exception
    {
        submit("ann lee", 1200);
        submit("bob", 1500);

        HighscoresData allTime = highscores(GetHighscoresTask.LeaderboardId_AllTime, 5);
        assertEquals(200, allTime.responseCode);
        // Bob is listed first because the board is sorted best first; the server writes one score
        // per line, yet the string has no line breaks, so the lines reach the game joined.
        assertEquals("bob,1500;ann lee,1200;", allTime.highscores);

        // For board 9 the server matches no score, so the body is empty and the result is an empty
        // string.
        HighscoresData unknown = highscores(9, 6);
        assertEquals("", unknown.highscores);
    }

    @Test
    public void theNewsPanelGetsItsIdLinkAndImage() throws Exception
    {
        Messages.MsgNewsPanelResultData full = news(false);
        assertEquals(1, full.status);
        assertEquals(12, full.news_id);
        assertEquals("http://news.example/webservices/doodlejumpandroideaster/news/story.aspx?id=12", full.news_link);
        byte[] expected;
        try (InputStream png = GameServers.class.getResourceAsStream("news.png"))
        {
            expected = png.readAllBytes();
        }
        // The buffer's position is at the end of the written bytes; flip sets the limit there and
        // the position to 0 so get reads them from the start.
        byte[] image = new byte[full.image_length];
        ((ByteBuffer) full.image).flip();
        ((ByteBuffer) full.image).get(image);
        assertArrayEquals(expected, image);

        Messages.MsgNewsPanelResultData metadata = news(true);
        assertEquals(1, metadata.status);
        assertEquals(full.news_link, metadata.news_link);
        // A metadata-only request keeps the link but carries no image.
        assertNull(metadata.image);

        servers.stop();
        // With the servers stopped the request fails and status 0 is reported.
        assertEquals(0, news(false).status);
    }
}
