package cyrinor.LovelyAngelLiveWallpaper;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the live wallpaper picker's part: creates the service, asks it for its engine, hands the
 * engine a surface whose canvas is the given one, and reports the surface's size.
 */
class WallpaperHost {
	final WallpaperService.Engine engine = Robolectric.setupService(CustomWallpaper.class).onCreateEngine();

	WallpaperHost(final Canvas canvas, int width, int height) {
		BaseSurfaceHolder holder = new BaseSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}

			@Override
			public void unlockCanvasAndPost(Canvas c) {
			}

			@Override
			public boolean isCreating() {
				return false;
			}

			@Override
			public void setKeepScreenOn(boolean screenOn) {
			}

			@Override
			public void onUpdateSurface() {
			}

			@Override
			public void onRelayoutContainer() {
			}

			@Override
			public boolean onAllowLockCanvas() {
				return true;
			}
		};
		ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		return (T) ReflectionHelpers.getField(engine, name);
	}
}
