/*
 * Runs the settings activity under Robolectric and checks three things. First, its list, ad banner
 * and ad calls with and without a network. Second, that a list choice is stored as an int which
 * the running engine reads back. Third, which entries start another screen. Ad calls are observed
 * as log lines under the tag StartAppAd, which ShadowLog keeps in the order they were written.
 */
package cyrinor.LovelyAngelLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.chaoandroid.adv.ChaoandroidAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsActivityTest {

	private static List<String> adCalls() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppAd")) {
			calls.add(item.msg);
		}
		return calls;
	}

	private static void runScreen(ActivityController<WallpaperSettingsActivity> controller) {
		// setup runs create, start and resume and makes the activity visible; pausing and pressing
		// back then produce the onPause and onBackPressed ad calls.
		controller.setup().pause();
		controller.get().onBackPressed();
	}

	@Test
	public void listsPreferencesAboveTheBannerWithAdsOnlyOnline() {
		ActivityController<WallpaperSettingsActivity> online = Robolectric.buildActivity(WallpaperSettingsActivity.class);
		runScreen(online);
		ListView list = online.get().getListView();
		// Seven list entries are expected; position 6, the last one, is the one clicked in the
		// more-apps test.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, online.get().findViewById(R.id.startAppBanner).getVisibility());
		// The slider call comes before the three lifecycle calls, which follow in the order
		// resume, pause, back.
		assertEquals(List.of("showSlider", "onResume", "onPause", "onBackPressed"), adCalls());

		// Clearing the log keeps the first activity's calls out of the offline check.
		ShadowLog.clear();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric reports a connected network by default. With no active network, the banner
		// is expected to be gone and no ad call to be logged.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<WallpaperSettingsActivity> offline = Robolectric.buildActivity(WallpaperSettingsActivity.class);
		runScreen(offline);
		assertEquals(View.GONE, offline.get().findViewById(R.id.startAppBanner).getVisibility());
		assertTrue(adCalls().isEmpty());
	}

	@Test
	public void intPreferenceStoresAnIntThatTheEngineReads() {
		// The host is built first so that the engine already exists while the preferences change
		// and can pick them up.
		WallpaperHost host = new WallpaperHost(new Canvas(), 720, 1280);
		WallpaperSettingsActivity activity = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get();
		((ListPreference) activity.findPreference("sensitivity")).setValueIndex(2);
		((ListPreference) activity.findPreference("col_enter")).setValueIndex(3);

		// getInt works only if the value was written as an int; a String under this key would make
		// it throw ClassCastException.
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sensitivity", 0));
		assertEquals(20, (int) host.field("sensitivity"));
		// Index 3 of col_enter is expected to be 0xFF808080 and to reach the engine's mColor.
		assertEquals(0xFF808080, (int) host.field("mColor"));
		// opened again, the screen shows the stored choice
		activity = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get();
		// The stored int is shown again as the decimal string "20", the entry value at index 2.
		assertEquals("20", ((ListPreference) activity.findPreference("sensitivity")).getValue());
	}

	@Test
	public void moreAppsOpensTheMoreAppsScreenAndNoOtherEntryDoes() {
		WallpaperSettingsActivity activity = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get();
		// Position 6 is the seventh and last entry; clicking it is expected to start
		// ChaoandroidAppActivity.
		activity.getListView().performItemClick(null, 6, 6);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaoandroidAppActivity.class.getName(), started.getComponent().getClassName());

		Preference gyroscope = activity.findPreference("gyroscope");
		// A click on gyroscope is reported as handled but starts no activity.
		assertTrue(activity.onPreferenceClick(gyroscope));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
