/*
 * Builds the wallpaper settings screen from an XML preference resource, sends the more-apps entry
 * to another activity, and shows StartApp ads. onCreate initializes the SDK before showing the
 * slider, and the lifecycle callbacks pass events to one StartAppAd object only while a connection
 * is present.
 */
package cyrinor.LovelyAngelLiveWallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.chaoandroid.adv.ChaoandroidAppActivity;
import com.chaoandroid.adv.helpers.InternetChecker;
import com.cyrinor.util.CustomDebug;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class WallpaperSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	private Banner banner;
	/**
	 * Created with this activity when the instance is built; it then receives the resume, pause
	 * and back events below.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		CustomDebug.showLogE(getString(R.string.dev_id) + "- " +getString(R.string.app_id));
		StartAppSDK.init(this, getString(R.string.dev_id),  getString(R.string.app_id), true);
		addPreferencesFromResource(R.xml.settings);
		// The listener is attached after addPreferencesFromResource so the keyed preference
		// already exists.
		findPreference(getString(R.string.settings_more_apps_key)).setOnPreferenceClickListener(this);
		setContentView(R.layout.wallpaper_settings);
		banner = findViewById(R.id.startAppBanner);
		// Ads need a connection; without one the banner is hidden
		if (InternetChecker.isConectInternet(this)) {
			StartAppAd.showSlider(this);
		}else{
			banner.hideBanner();
		}
	}
	

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		CustomDebug.showLogD(key);
		// Other keys do nothing, yet true is still returned, marking the click as handled.
		if (key.equals(getString(R.string.settings_more_apps_key))) {
			Intent i = new Intent(this, ChaoandroidAppActivity.class);
			startActivity(i);
		}
		return true;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Connectivity is checked again on each callback, so ad events are skipped while offline.
		if (InternetChecker.isConectInternet(this))
			startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (InternetChecker.isConectInternet(this))
			startAppAd.onPause();
		
	}

	@Override
	public void onBackPressed() {
		if (InternetChecker.isConectInternet(this))
			startAppAd.onBackPressed();
		// Ad back handling runs first, before the default back behavior.
		super.onBackPressed();
	}	

}
