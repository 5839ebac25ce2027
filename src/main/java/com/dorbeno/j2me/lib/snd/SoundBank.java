/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool, keeping
 * all state in static fields indexed by the caller's position in the resource-ID arrays.
 * musicSetFiles and sfxSetFiles must run first. sfxSetFiles builds the pool and every per-effect
 * array and preloads each effect. A music clip is created only when musicPlay asks for one that is
 * not current. sfxPlay and sfxStop only record a fade, and process() must be called every frame to
 * move each fade forward and to finish fade-outs. shutdown releases both players and nulls the
 * effect ID arrays.
 */
package com.dorbeno.j2me.lib.snd;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.dorbeno.j2me.lib.sys.Application;

@SuppressWarnings("unused")
public class SoundBank {
	private static SoundBank instance = null;
	/**
	 * Volumes are percentages; 100 maps exactly to 1.0f and any other value v maps to v*0.01f, so
	 * 50 becomes 0.5f.
	 */
	public static final int cDefaultVolume = 100;
	public static boolean soundEnabled = true;
	
	// Music stuff
	private static int musicNumFiles = 0;
	/**
	 * -1 means no clip is held; otherwise it is the musicFiles index that musicPlayer was created
	 * from.
	 */
	private static int musicCurrent = -1;
	private static int[] musicFiles;
	private static int musicVolume;
	private static boolean musicPaused;
	private static boolean musicLooping;
	
	// Sound effects (SFX) stuff
	public static final int cNumSFXStreams = 8;
	private static int sfxNumFiles = 0;
	/**
	 * A zero entry here means sfxLoad threw before storing an ID, so sfxPlay skips that effect.
	 */
	private static int[] sfxSoundID;
	/**
	 * Holds the stream returned by the last SoundPool.play for each effect; 0 means no active
	 * stream, and the stop, pause and volume calls test it first.
	 */
	private static int[] sfxStreamID;
	private static int[] sfxFiles;
	private static int[] sfxVolume;
	private static boolean[] sfxPaused;
	private static boolean[] sfxLooping;
	/**
	 * A fade is running while its total is above zero, and sfxFadingOut gives the direction; both
	 * times are counted in Application.fp_deltatime units.
	 */
	private static int[] sfxFadeTimeTotal;
	private static int[] sfxFadeTimeCurrent;
	private static boolean[] sfxFadingOut;
	private static boolean[] sfxSavedLooping;	
	/**
	 * Nesting depth of sfxSaveLoops/sfxRestoreLoops pairs, so only the outermost save records and
	 * only the final restore replays.
	 */
	private static int sfxSavedLoopsCallCount = 0;

	private static MediaPlayer musicPlayer = null;
	private static SoundPool sfxPool = null;
	
	public static void musicSetFiles(int[] audioFiles) {
		if (instance == null) {
			instance = new SoundBank();
		}
		musicFiles = audioFiles;
		musicVolume = cDefaultVolume;
		musicCurrent = -1;
		musicPaused = false;
		musicLooping = false;
		musicNumFiles = audioFiles.length;
		// music is loaded on demand, not here
		for (int curIdx = 0; curIdx < musicNumFiles; curIdx++) {
		}
	}
	
	public static void sfxSetFiles(int[] audioFiles) {
		if (instance == null) {
			instance = new SoundBank();
		}
		sfxFiles = audioFiles;
		sfxNumFiles = audioFiles.length;

		// At most cNumSFXStreams effects sound at once; the final 0 is the sample-rate-converter
		// quality argument.
		sfxPool = new SoundPool(cNumSFXStreams, AudioManager.STREAM_MUSIC, 0);

		sfxStreamID = new int[sfxNumFiles];
		sfxSoundID = new int[sfxNumFiles];
		sfxVolume = new int[sfxNumFiles];
		sfxPaused = new boolean[sfxNumFiles];
		sfxLooping = new boolean[sfxNumFiles];
		sfxSavedLooping = new boolean[sfxNumFiles];
		sfxFadeTimeTotal = new int[sfxNumFiles];
		sfxFadeTimeCurrent = new int[sfxNumFiles];
		sfxFadingOut = new boolean[sfxNumFiles];
		
		for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
			// always preload sounds
			sfxLoad(curIdx); // note how this load is different than the music load
			sfxStreamID[curIdx] = 0;
			sfxVolume[curIdx] = 0;
			sfxPaused[curIdx] = false;
			sfxLooping[curIdx] = false;
			sfxSavedLooping[curIdx] = false;
			sfxFadeTimeTotal[curIdx] = 0;
			// not resetting sfxFadeTimeCurrent values because if the fade time is zero it won't matter
		}
	}
	
	public static boolean musicLoad(int idx) {
		try {
			if (musicPlayer != null) {
				musicPlayer.reset();
				musicPlayer.release();
				musicPlayer = null;
			}
			// The old player is released first so only one MediaPlayer exists; create returns it
			// already prepared.
			musicPlayer = MediaPlayer.create(Application.instance, musicFiles[idx]);
			// create gives null, not an exception, when the clip cannot be played.
			if (musicPlayer != null) {
				musicCurrent = idx;
				return true;
			}
		} catch (java.lang.IllegalArgumentException exc) {
		} catch (Exception exc) {
			;
		} 
		// Reached on a null player or any exception; clearing musicCurrent makes the next
		// musicPlay try the load again.
		musicCurrent = -1;
		return false;
	}

	public static boolean sfxLoad(int idx) {
		try {
			// The last argument is the load priority; the returned ID is kept for later play
			// calls.
			sfxSoundID[idx] = sfxPool.load(Application.instance, sfxFiles[idx], 0);
			return true;
		} catch (java.lang.IllegalArgumentException exc) {
			// fails silently on purpose
		} catch (Exception exc) {
			// fails silently on purpose
		} 
		return false;
	}

	public static void shutdown() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.reset();
			musicPlayer.release();
			musicPlayer = null;
		}
		
		if (sfxPool != null) {
			for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
				// silence the stream if it is playing
				if (sfxStreamID[curIdx] != 0) {
					// Each live stream is unlooped and silenced before the pool is released.
					sfxPool.setLoop(sfxStreamID[curIdx], 0);
					sfxPool.setVolume(sfxStreamID[curIdx], 0, 0);
				}
			}
			sfxPool.release();
			sfxPool = null;
			sfxSoundID = null;
			sfxStreamID = null;
		}
		
		musicCurrent = -1;
		Application.gc();
	}
	
	public static int musicGetCurrent() {
		return musicCurrent;
	}
	
	public static int musicGetVolume()
	{
		return musicVolume;
	}
	
	public static void musicPlay(int idx, boolean _looping, int volume) {
		if (soundEnabled) {
			// load the song if not loaded.
			if (musicCurrent != idx && !musicLoad(idx)) {
				return;
			}
			musicPlayer.start();
			musicPlayer.setLooping(_looping);
			float fVol = volume == 100 ? 1.0f : (volume * 0.01f);
			musicPlayer.setVolume(fVol, fVol);
			musicCurrent = idx;
			musicVolume = volume;
			musicPaused = false;			
			musicLooping = _looping;
		}
	}

	public static void sfxPlay(int idx, boolean _looping, int volume, int fpFadeInTime) {
		if (soundEnabled) {
			if (sfxPool != null) { // after shutdown() the pool is missing
				if (sfxSoundID[idx] != 0) {
					// make sure the stream isn't already looping before calling play()
					if (sfxLooping[idx] && sfxStreamID[idx] != 0) {
						sfxPool.setLoop(sfxStreamID[idx], 0);
					}
					// silence the previous stream
					sfxPool.setVolume(sfxStreamID[idx], 0, 0);
					sfxVolume[idx] = volume;
					sfxFadeTimeTotal[idx] = fpFadeInTime;
					if (fpFadeInTime > 0) {
						sfxFadeTimeCurrent[idx] = 0;
						sfxFadingOut[idx] = false;
						// A fade-in starts the stream at volume 0, and process() ramps it toward
						// sfxVolume[idx].
						volume = 0;
					}
					float fVol = volume == 100 ? 1.0f : (volume * 0.01f);
					int loop = _looping ? -1 : 0;
					// A loop count of -1 repeats forever; looping effects get priority 1 and
					// one-shots 0, so the pool favors loops when its streams run out.
					sfxStreamID[idx] = sfxPool.play(sfxSoundID[idx], fVol, fVol, _looping ? 1 : 0, loop, 1.0f);
				}
				sfxPaused[idx] = false;
				sfxLooping[idx] = _looping;
			}
		}
	}
	
	public static void musicStop() {
		if (musicPlayer != null) {
			musicPlayer.stop();
		}
		musicCurrent = -1;
	}

	public static void sfxStop(int idx, int fpFadeOutTime) {
		// A fade-out only records timing; process() calls back here with 0 once the elapsed time
		// reaches the total.
		if (fpFadeOutTime > 0) { // fadeout begins
			sfxFadeTimeTotal[idx] = fpFadeOutTime;
			sfxFadeTimeCurrent[idx] = 0;
			sfxFadingOut[idx] = true;
		} else {
			if (sfxPool != null) {
				if (sfxStreamID[idx] != 0) {
					// make sure looping is turned off, and set the volume to zero
					sfxPool.setLoop(sfxStreamID[idx], 0);
					sfxPool.setVolume(sfxStreamID[idx], 0, 0);
					// The stream is unlooped and muted rather than stopped, then forgotten by
					// zeroing its ID.
					sfxStreamID[idx] = 0;
				}
			}
		}
	}

	public static void sfxStopAll() {
		if (sfxPool != null) {
			for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
				if (sfxStreamID[curIdx] != 0) {
					// make sure looping is turned off, and set the volume to zero
					sfxPool.setLoop(sfxStreamID[curIdx], 0);
					sfxPool.setVolume(sfxStreamID[curIdx], 0, 0);
					sfxStreamID[curIdx] = 0;
				}
			}
		}
	}

	public static void sfxPause(int idx, boolean p) {
		if (sfxPool != null) {
			if (sfxStreamID[idx] != 0) {
				if (p) {
					sfxPool.pause(sfxStreamID[idx]);
				} else {
					sfxPool.resume(sfxStreamID[idx]);
				}
				sfxPaused[idx] = p;
			}
		}
	}

	public static boolean sfxIsPaused(int idx) {
		return sfxPaused[idx];
	}

	public static boolean sfxIsLooping(int idx) {
		// A looping flag only counts while its stream is still live.
		return sfxLooping[idx] && (sfxStreamID[idx] != 0);
	}

	public static boolean sfxIsFadingIn(int idx) {
		return (sfxFadeTimeTotal[idx] > 0 && !sfxFadingOut[idx]);
	}

	public static boolean sfxIsFadingOut(int idx) {
		return (sfxFadeTimeTotal[idx] > 0 && sfxFadingOut[idx]);
	}

	public static void musicSetVolume(int vol) {
		musicVolume = vol;
		if (musicPlayer != null) {
			float fVol = vol == 100 ? 1.0f : (vol * 0.01f);
			musicPlayer.setVolume(fVol, fVol);
		}
	}
	
	public static void sfxSetVolume(int idx, int vol) {
		if (sfxPool != null) {
			if (sfxStreamID[idx] != 0) {
				sfxVolume[idx] = vol;
				// During a fade the new level is only stored; process() uses it as the ceiling of
				// the ramp.
				if (sfxFadeTimeTotal[idx] == 0) {
					float fVol = vol == 100 ? 1.0f : (vol * 0.01f);
					sfxPool.setVolume(sfxStreamID[idx], fVol, fVol);
				}
			}
		}
	}
	
	public static void sfxSaveLoops() {
		sfxSavedLoopsCallCount++;
		// Later nested calls just deepen the count and keep the first snapshot.
		if (sfxSavedLoopsCallCount <= 1) {
			for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
				// An effect is recorded only if it is looping, live, unpaused and not fading out.
				sfxSavedLooping[curIdx] = sfxLooping[curIdx] && !sfxPaused[curIdx]
						&& (sfxStreamID[curIdx] != 0) && 
						!((sfxFadeTimeTotal[curIdx] > 0) && sfxFadingOut[curIdx]); // not backing up looped sounds which are fading out
			}
		}
	}

	public static void sfxRestoreLoops() {
		sfxSavedLoopsCallCount--;
		// When the count returns to zero, each recorded effect is replayed as a new looping stream
		// at its stored volume with no fade.
		if (sfxSavedLoopsCallCount <= 0) {
			for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
				if (sfxSavedLooping[curIdx]) {
					sfxPlay(curIdx, true, sfxVolume[curIdx], 0);
					sfxSavedLooping[curIdx] = false;
				}
			}
		}
	}

	public static void sfxClearSavedLoops() {
		for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
			sfxSavedLooping[curIdx] = false;
		}
		// Resetting the depth lets the next sfxSaveLoops record a fresh snapshot.
		sfxSavedLoopsCallCount = 0;
	}

	public static void enableSound(boolean enabled) {
		soundEnabled = enabled;
		if (soundEnabled == false) {
			musicStop();
			sfxStopAll();
		}
	}
	
	public static void process() {
		// Every call advances each active fade by this frame's elapsed time.
		final int dt = Application.fp_deltatime;
		for (int curIdx = 0; curIdx < sfxNumFiles; curIdx++) {
			if (sfxFadeTimeTotal[curIdx] > 0) { // time to fade it in or out!
				if (sfxFadingOut[curIdx]) {
					sfxFadeTimeCurrent[curIdx] += dt;
					// When a fade-out finishes, the total is cleared before sfxStop, so the fade
					// is marked ended.
					if (sfxFadeTimeCurrent[curIdx] >= sfxFadeTimeTotal[curIdx]) { // time to stop the stream, faded out
						sfxFadeTimeTotal[curIdx] = 0;
						sfxStop(curIdx, 0);
					} else { // fading out
						// Example: with a total of 0x10000 and a current time of 0x4000 the base
						// is 0.75, and an sfxVolume of 50 scales it to 0.375.
						float fVol = 1.0f - ((float)sfxFadeTimeCurrent[curIdx] / (float)sfxFadeTimeTotal[curIdx]);
						// adjust for sound volume
						fVol = (sfxVolume[curIdx] < 100) ? (fVol * sfxVolume[curIdx] * 0.01f) : fVol;
						sfxPool.setVolume(sfxStreamID[curIdx], fVol, fVol);
					}
				} else { // fading in
					sfxFadeTimeCurrent[curIdx] += dt;
					if (sfxFadeTimeCurrent[curIdx] >= sfxFadeTimeTotal[curIdx]) { // time to reset the volume, faded in
						sfxFadeTimeTotal[curIdx] = 0;
						float fVol = 1.0f;
						// A finished fade-in lands exactly on the target level, e.g. sfxVolume 80
						// gives 0.8f, removing any rounding from the ramp.
						fVol = (sfxVolume[curIdx] < 100) ? (sfxVolume[curIdx] * 0.01f) : fVol;
						sfxPool.setVolume(sfxStreamID[curIdx], fVol, fVol);
					} else { // fading in
						// Example: with 0x8000 elapsed of 0x10000 the base is 0.5, and an
						// sfxVolume of 40 gives 0.2f.
						float fVol = ((float)sfxFadeTimeCurrent[curIdx] / (float)sfxFadeTimeTotal[curIdx]);
						// adjust for sound volume
						fVol = (sfxVolume[curIdx] < 100) ? (fVol * sfxVolume[curIdx] * 0.01f) : fVol;
						sfxPool.setVolume(sfxStreamID[curIdx], fVol, fVol);
					}
				}
			}
		}						
	}
	
}
