// Plain stand-in for the StartApp ad SDK (not served by any registry): no network, no ads.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
		Log.d("StartAppSDK", "init " + devId + " " + appId);
	}
}
