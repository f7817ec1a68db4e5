// A plain stand-in for AndEngine GLES2 (no rendering): one piece of music or sound, played by an
// android.media.MediaPlayer.
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
	private final MediaPlayer mMediaPlayer;
	private float mVolume = 1.0f;

	Music(MediaPlayer pMediaPlayer) {
		mMediaPlayer = pMediaPlayer;
	}

	public void play() {
		mMediaPlayer.start();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	public void stop() {
		mMediaPlayer.stop();
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void setLooping(boolean pLooping) {
		mMediaPlayer.setLooping(pLooping);
	}

	public float getVolume() {
		return mVolume;
	}

	public void setVolume(float pVolume) {
		mVolume = pVolume;
		// Sets the player's volume directly; AndEngine first scales it by the MusicManager's
		// master volume.
		mMediaPlayer.setVolume(pVolume, pVolume);
	}

	public void release() {
		mMediaPlayer.release();
	}
}
