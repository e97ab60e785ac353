package com.cyrinor.util;

import android.util.Log;

/**
 * Logging helpers. The form without a message logs the name of the calling method.
 */
public class CustomDebug {
	private static final String TAG = "CustomDebug";

	public static void showLogD() {
		Log.d(TAG, new Throwable().getStackTrace()[1].getMethodName());
	}

	public static void showLogD(String msg) {
		Log.d(TAG, msg);
	}

	public static void showLogE(String msg) {
		Log.e(TAG, msg);
	}
}
