/*
 * Renders the running wallpaper and then the settings screen to PNG files under Robolectric's
 * native graphics, without asserting anything. The wallpaper draws into a bitmap-backed canvas for
 * two seconds of looper time. The settings activity is then built through resume, and its decor
 * view is drawn into a bitmap of the view's own size.
 */
package cyrinor.LovelyAngelLiveWallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the wallpaper shown for a while, then its settings screen;
 * saves both as PNGs. Run with: mvn test -Dtest=WallpaperLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperLauncher {

	@Test
	public void start() throws Exception {
		// 720×1280 pixels matches the configured 360×640 dp screen at the xhdpi factor of 2.
		Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		WallpaperHost host = new WallpaperHost(new Canvas(frame), frame.getWidth(), frame.getHeight());
		host.engine.onVisibilityChanged(true);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		save(frame, "target/wallpaper.png");

		Activity settings = Robolectric.buildActivity(WallpaperSettingsActivity.class).setup().get();
		View screen = settings.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, "target/settings.png");
	}

	/**
	 * Paths are relative to the working directory, and FileOutputStream fails if the target folder
	 * is missing. PNG is lossless, so the quality of 100 has no effect.
	 */
	private static void save(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(path).getAbsolutePath());
	}
}
