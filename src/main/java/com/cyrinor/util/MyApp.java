package com.cyrinor.util;

import android.app.Application;
import android.content.Context;

/**
 * The application class; it keeps the application context for code that has no other way to it.
 */
public class MyApp extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
