package com.cyrinor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CipherUtils {

	/**
	 * Decodes the raw resource id into a Bitmap; null when it can't be decoded.
	 */
	public static Bitmap decode2Bitmap(Context context, int id) {
		InputStream in = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
