/*
 * Plays one decoded ogg asset in a loop through a platform streaming track, driven by repeated
 * calls to run(). The public request methods only record a wanted state and volume. run() compares
 * these with the last applied values and, on its first call, decodes the asset and builds the
 * track. It then issues the matching stop, play or pause, writes one buffer of samples while
 * playing, and releases everything once the state reaches SHUTDOWN, returning true from then on.
 */
package com.ixmedex.doodlejumpandroid;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AudioTrack {
	
	/**
	 * SHUTDOWN is terminal: once run() applies it, every later run() does no work and just returns
	 * true.
	 */
	enum AudioTrackState {
		STOP,
		PLAY,
		PAUSE,
		SHUTDOWN
	}

	// Decoded audio data and the buffer used to feed the platform track.
	private InputStream audioDataStream = null;
	private byte [] buffer = null;
	
	private android.media.AudioTrack audioTrack = null;
	
	// State and volume of audio track.
	private AudioTrackState state = AudioTrackState.STOP;
	/**
	 * State last applied by run(), compared against the requested state to detect changes.
	 */
	private AudioTrackState lastKnownState = AudioTrackState.STOP;
	/**
	 * Placeholder only; replaced by twice the platform minimum when the track is built.
	 */
	private int playbackBufferSize = 1024;
	private float volume = 1;
	private float lastKnownVolume = 1;

	// Asset file holding the ogg data of this audio track.
	private String assetFilename = null;
	private boolean isAudioDataInitialized = false;

	/**
	 * Only stores the name; decoding waits for the first run().
	 */
	AudioTrack(String filename) {
		this.assetFilename = filename;
	}

	/**
	 * Resources are released by the next run(), not here.
	 */
	public void destroy() {
		state = AudioTrackState.SHUTDOWN;
	}

	// Requested state changes; applied on the next run().
	public void play(float initVolume, boolean looping) {
		this.volume = initVolume;
		if (state != AudioTrackState.PLAY) {
			state = AudioTrackState.PLAY;
		}
	}
	public void stop() {
		state = AudioTrackState.STOP;
	}
	/**
	 * Only PLAY moves to PAUSE, and resume() only undoes a pause, so pause() on a stopped track is
	 * ignored.
	 */
	public void pause() {
		if (state == AudioTrackState.PLAY) {
			state = AudioTrackState.PAUSE;
		}
	}
	public void resume() {
		if (state == AudioTrackState.PAUSE) {
			state = AudioTrackState.PLAY;
		}
	}
	public void setVolume(float val) {
		volume = val;
	}

	// Updates the audio track; returns true once it has shut down.
	public boolean run() {
		// Works on the applied values and writes them back at the end, so a request made during
		// this call is seen on the next one.
		AudioTrackState currentState = lastKnownState;
		float currentVolume = lastKnownVolume;

		// Initialise audio data
		if (currentState != AudioTrackState.SHUTDOWN && !isAudioDataInitialized) {
			byte [] rawAudio = readAndDecodeOgg(assetFilename);
			if (rawAudio != null) {
				try {
					audioDataStream = new ByteArrayInputStream(rawAudio);
					// Marks the start so reset() can rewind for both stop and looping.
					audioDataStream.mark(Integer.MAX_VALUE);
					// Example: a minimum of 4096 bytes gives an 8192-byte buffer, which holds 4096
					// mono 16-bit samples, about 93 ms at 44100 Hz.
					playbackBufferSize = android.media.AudioTrack.getMinBufferSize(
							44100, android.media.AudioFormat.CHANNEL_OUT_MONO,
							android.media.AudioFormat.ENCODING_PCM_16BIT) * 2;
					audioTrack = new android.media.AudioTrack(android.media.AudioManager.STREAM_MUSIC,
							44100, android.media.AudioFormat.CHANNEL_OUT_MONO,
							android.media.AudioFormat.ENCODING_PCM_16BIT, playbackBufferSize,
							android.media.AudioTrack.MODE_STREAM);
					buffer = new byte[playbackBufferSize];
					isAudioDataInitialized = true;
				}
				catch (Exception e) {
					// A failed decode or track creation shuts the track down for good, and run()
					// returns true.
					currentState = AudioTrackState.SHUTDOWN;
				}
			} else {
				currentState = AudioTrackState.SHUTDOWN;
			}
		}

		// Update audio track state
		if (currentState != AudioTrackState.SHUTDOWN) {
			AudioTrackState newState = state;
			if (currentState != newState) {
				// A SHUTDOWN request from destroy() falls through the switch; release follows below
				// in this same run(), as the manager drops a track once it reports shutdown.
				currentState = newState;
				int playState = audioTrack.getPlayState();
				switch(currentState) {
					case STOP:
						// A track that is already stopped is left alone, so a repeated stop does
						// not rewind again.
						if (playState != android.media.AudioTrack.PLAYSTATE_STOPPED) {
							audioTrack.stop();
							try {
								audioDataStream.reset();
							} catch (IOException e) {}
						}
						break;
					case PLAY:
						if (playState != android.media.AudioTrack.PLAYSTATE_PLAYING) {
							try {
								audioTrack.play();
							} catch (IllegalStateException e) {
								// Only the applied state falls back to STOP; the requested state
								// stays PLAY, so the next run() sees a change and tries to play
								// again.
								currentState = AudioTrackState.STOP;
								Messages.MsgFlurryLogEventData eventData =
										new Messages.MsgFlurryLogEventData();
								eventData.event = "Audio Track Play Exception";
								eventData.params = new String[2];
								String message = e.getMessage();
								eventData.params[0] = "Message";
								eventData.params[1] = message != null ? message : "Unknown";
								NotificationCenter.sendMessageThreadSafe(Messages.Msg_Flurry_Log_Event, eventData, 0, 0);
							}
						}
						break;
					case PAUSE:
						if (playState == android.media.AudioTrack.PLAYSTATE_PLAYING) {
							// The stream position is kept, so resume continues where it paused.
							audioTrack.pause();
						}
						break;
					default:
						break;
				}
			}
			if (currentState == AudioTrackState.PLAY) {
				try {
					// One buffer per call; read() returns -1 at the end of data, which the guard
					// skips.
					int read = audioDataStream.read(buffer);
					if (read > 0) {
						audioTrack.write(buffer, 0, read);
					}
					// Rewinds to the mark once the data is used up, so playback repeats from the
					// start.
					if (audioDataStream.available() <= 0) {
						audioDataStream.reset();
					}
				} catch (IOException e) {
					currentState = AudioTrackState.SHUTDOWN;
					Log.e("Custom AudioTrack", "Failed to read/write to audio track.");
				}
			}
			// Volume is pushed only when it changes, with the same gain on both channels.
			if (currentVolume != volume) {
				currentVolume = volume;
				audioTrack.setStereoVolume(currentVolume, currentVolume);
			}
		}
		if (currentState == AudioTrackState.SHUTDOWN) {
			if (audioTrack != null) {
				audioTrack.release();
				audioTrack = null;
			}
			if (audioDataStream != null) {
				try {
					audioDataStream.close();
				} catch (IOException e) {}
				audioDataStream = null;
			}
			buffer = null;
		}

		// Saved so the next run() can detect changes.
		lastKnownState = currentState;
		lastKnownVolume = currentVolume;
		return currentState == AudioTrackState.SHUTDOWN;
	}

	// Returns the decoded audio data of the ogg file as raw bytes.
	private static native byte[] readAndDecodeOgg(String filename);
}
