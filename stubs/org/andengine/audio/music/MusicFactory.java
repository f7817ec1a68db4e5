// A plain stand-in for AndEngine GLES2 (no rendering): makes music from a file in the assets.
package org.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicFactory {
	private static String sAssetBasePath = "";

	/** pAssetBasePath is put before every later asset path, e.g. "music/". */
	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** A missing file throws IOException; the music returned is prepared, not yet playing. */
	public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext,
			String pAssetPath) throws IOException {
		AssetFileDescriptor fd = pContext.getAssets().openFd(sAssetBasePath + pAssetPath);
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		} finally {
			fd.close();
		}
		mediaPlayer.prepare();
		// pMusicManager is ignored here, while AndEngine adds the new music to that manager.
		return new Music(mediaPlayer);
	}
}
