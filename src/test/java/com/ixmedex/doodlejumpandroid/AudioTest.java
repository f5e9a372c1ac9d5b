/*
 * Exercises both audio paths through the messages native sends. Looping sounds reach a platform
 * AudioTrack, which ShadowAudioTrack's data listener observes for bytes written, peak level and
 * play state. Non-looping ones reach SoundPool, whose calls SoundPoolRecorder keeps as strings.
 * waitFor drives the main looper between checks because the results arrive after the messages
 * return.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

@Config(shadows = SoundPoolRecorder.class)
public class AudioTest extends GameTestBase
{
    /**
     * Sends message 6 with load data; isLooping decides which audio path takes the sound.
     */
    private static void load(long identifier, String filename, boolean looping)
    {
        Messages.MsgLoadSoundData data = new Messages.MsgLoadSoundData();
        data.identifier = identifier;
        data.filename = filename;
        data.isLooping = looping;
        NotificationCenter.receiveMessageFromNative(6, data, 0, 0);
    }

    /**
     * Sends an audio message for one identifier at full volume, with 0 as the last argument.
     */
    private static void sound(int msgId, long identifier)
    {
        NotificationCenter.receiveAudioMessageFromNative(msgId, identifier, 1.0f, 0);
    }

    @Test
    public void musicStreamsTheDecodedOggToThePlatformTrack() throws Exception
    {
        launch();
        AtomicReference<AudioTrack> platformTrack = new AtomicReference<AudioTrack>();
        AtomicInteger loudest = new AtomicInteger();
        AtomicInteger bytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            platformTrack.set(track);
            bytes.addAndGet(data.length);
            ByteBuffer samples = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Reads the PCM as little-endian 16-bit samples and keeps the largest magnitude seen
            // across all writes.
            while (samples.remaining() >= 2)
                loudest.accumulateAndGet(Math.abs(samples.getShort()), Math::max);
        });

        load(1, "tone.ogg", true);
        NotificationCenter.receiveAudioMessageFromNative(8, 1, 1.0f, 1);
        // A quarter second of a 440 Hz tone at 0.3 of full scale, 44.1 kHz mono 16-bit.
        waitFor("decoded PCM", () -> bytes.get() > 44100 / 2);
        // At 0.3 of full scale the peak is about 0.3 × 32767 ≈ 9830, so the range 8000 to 12000
        // brackets it with room for decoding error.
        assertTrue("peak " + loudest.get(), loudest.get() > 8000 && loudest.get() < 12000);
        AudioTrack track = platformTrack.get();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());

        // An effect whose asset is missing shuts its own track down; the music plays on.
        load(2, "missing.ogg", true);
        sound(8, 2);
        int before = bytes.get();
        // 44100 more bytes is another half second of 16-bit mono audio, which shows the music kept
        // flowing after the failed effect.
        waitFor("music after the missing asset", () -> bytes.get() > before + 44100);

        sound(10, 1);
        waitFor("paused", () -> track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
        sound(11, 1);
        waitFor("resumed", () -> track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        sound(9, 1);
        waitFor("stopped", () -> track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);
        sound(7, 1);
        waitFor("released", () -> track.getState() == AudioTrack.STATE_UNINITIALIZED);
    }

    @Test
    public void effectsPlayThroughSoundPool() throws Exception
    {
        launch();
        SoundPoolRecorder.calls.clear();
        load(3, "tone.ogg", false);
        load(4, "missing.ogg", false);
        // Only one load call is recorded, because missing.ogg fails in openFd before SoundPool is
        // reached.
        waitFor("load", () -> SoundPoolRecorder.calls.size() == 1);
        assertTrue(SoundPoolRecorder.calls.get(0).startsWith("load "));

        NotificationCenter.receiveAudioMessageFromNative(8, 3, 0.5f, 2);
        sound(8, 4);
        sound(9, 3);
        waitFor("stop", () -> SoundPoolRecorder.calls.size() == 3);
        // Sound id 1 comes from the recorder's load. The volume is 0.5 scaled by the device's
        // music volume ratio, so it stays below 1. Loop 2 is passed through unchanged.
        assertTrue(SoundPoolRecorder.calls.get(1).matches("play 1 volume 0\\.\\d+ loop 2"));
        // Identifier 4 has no sound id, so its play adds no call; the stop targets stream id 101,
        // the one the recorder returned for the play.
        assertEquals("stop 101", SoundPoolRecorder.calls.get(2));
        List<ShadowLog.LogItem> failures = ShadowLog.getLogsForTag("loadSound");
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).msg.contains("'missing.ogg'"));
    }

    @Test
    public void pauseAndResumeReachMusicAndEffects() throws Exception
    {
        launch();
        AtomicReference<AudioTrack> platformTrack = new AtomicReference<AudioTrack>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> platformTrack.set(track));
        load(5, "tone.ogg", true);
        sound(8, 5);
        waitFor("music", () -> platformTrack.get() != null);
        SoundPoolRecorder.calls.clear();

        controller.pause();
        waitFor("music paused", () -> platformTrack.get().getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
        // Pausing the activity alone must pause the music track and call SoundPool's autoPause
        // first.
        assertEquals("autoPause", SoundPoolRecorder.calls.get(0));
        // On 29 the engine resumes its sounds with 13.
        controller.resume();
        sound(13, 0);
        waitFor("music resumed", () -> platformTrack.get().getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        assertEquals("autoResume", SoundPoolRecorder.calls.get(1));
    }
}
