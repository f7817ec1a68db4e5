/*
 * Replaces BitmapFactory.decodeStream(InputStream) for Robolectric: a null stream gives a null
 * Bitmap, and any other stream is decoded by the inherited ShadowBitmapFactory.decodeStream.
 */
package com.dalvanor.otome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Host fix: Android's BitmapFactory.decodeStream(null) returns null (the title screen relies on it
 * before a heroine is chosen), but Robolectric's legacy shadow throws.
 */
@Implements(BitmapFactory.class)
public class ShadowBitmapFactoryNullStream extends ShadowBitmapFactory {
	@Implementation
	protected static Bitmap decodeStream(InputStream is) {
		return is == null ? null : ShadowBitmapFactory.decodeStream(is);
	}
}
