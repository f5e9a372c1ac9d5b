package com.ixmedex.doodlejumpandroid;

/**
 * The result of GetHighscoresTask, sent to native as message 23.
 */
public class HighscoresData
{
    public int requestId;
    public String highscores;
    public int responseCode;
}
