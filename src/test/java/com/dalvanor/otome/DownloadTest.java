/*
 * Runs the AppLoader download against the two servers and checks that every file each one serves
 * arrives, byte for byte, in the app's private files directory. It also checks that the progress
 * dialog reaches 100 and closes.
 */
package com.dalvanor.otome;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;

import common.AppLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The music download from the two music servers. */
public class DownloadTest extends TestSupport {
	@Test
	public void musicLandsInPrivateFilesFromServerOneElseServerTwo() throws Exception {
		Servers.start();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new AppLoader(a).execute();
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Idles for up to 30000 ms until the dialog closes, which marks the end of the download.
		assertTrue(idleUntil(() -> !d.isShowing(), 30000));
		assertEquals(100, d.getProgress());
		int files = 0;
		// BG0021.mp3 is only on server 2.
		for (String server : new String[] { "dl1", "dl2" }) {
			for (File served : new File("stubs/www/" + server + ".example/download").listFiles()) {
				File got = new File(a.getFilesDir(), served.getName());
				assertArrayEquals(served.getName(), Files.readAllBytes(served.toPath()), Files.readAllBytes(got.toPath()));
				files++;
			}
		}
		// The count is the sum of both directory listings, so adding or removing a file in either
		// one changes it.
		assertEquals(22, files);
	}
}
