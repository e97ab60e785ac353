/*
 * Drives the wallpaper engine through WallpaperHost on a 720×1280 surface whose canvas records
 * every bitmap drawn, and advances the main looper in 33 ms steps, each counted as one frame. The
 * tests read engine fields by name to check drawing while visible, the per-frame pulse and respawn
 * of elements, touch, home-screen scrolling, tilt through a rotation-vector sensor, and settings
 * changes made through shared preferences. The names passed to host.field must match the engine's
 * fields exactly, and the types cast here must match theirs.
 */
package cyrinor.LovelyAngelLiveWallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {
	private static final int WIDTH = 720;
	private static final int HEIGHT = 1280;

	/** Records the bitmaps drawn on it, in order. */
	static class FrameCanvas extends Canvas {
		final List<Bitmap> drawn = new ArrayList<>();

		/**
		 * Only this drawBitmap overload is recorded, so bitmaps drawn through any other overload
		 * are not counted.
		 */
		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			drawn.add(bitmap);
		}
	}

	private final FrameCanvas canvas = new FrameCanvas();
	private SharedPreferences prefs;
	private WallpaperHost host;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		host = new WallpaperHost(canvas, WIDTH, HEIGHT);
	}

	private void idleFrames(int frames) {
		// Moves the looper clock on by 33 ms per frame, so idleFrames(2) runs the two frames that
		// fall due after the first.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(33L * frames));
	}

	@Test
	public void startsAndDrawsBackgroundAndElementsEachFrameWhileVisible() {
		List<Elements> elements = host.field("elements");
		Bitmap bg = host.field("bg");
		float scale = host.field("scaleParallax");
		// Expects 22 elements, and a background that covers the 720×1280 surface in both
		// directions once scaled by scaleParallax.
		assertEquals(22, elements.size());
		assertNotNull(bg);
		assertTrue(bg.getWidth() * scale >= WIDTH && bg.getHeight() * scale >= HEIGHT);

		host.engine.onVisibilityChanged(true);
		shadowOf(getMainLooper()).idle();
		// One frame draws the background first and then each element in list order: 1 + 22 = 23
		// bitmaps.
		assertEquals(23, canvas.drawn.size());
		assertSame(bg, canvas.drawn.get(0));
		assertSame(elements.get(21).b, canvas.drawn.get(22));
		idleFrames(2);
		// The first frame plus two more gives 3 × 23 = 69 draws.
		assertEquals(3 * 23, canvas.drawn.size());

		host.engine.onVisibilityChanged(false);
		// Once the wallpaper is hidden, 30 frames' worth of time adds no draws, so the frame loop
		// has to stop.
		idleFrames(30);
		assertEquals(3 * 23, canvas.drawn.size());
	}

	@Test
	public void updatePulsesScaleAndAlphaAndRespawnsInsideTheSurface() {
		List<Elements> elements = host.field("elements");
		// Each element is set just short of where its pulse should turn: rising is growing and
		// brightening, while falling is shrinking, fading and placed far off the surface.
		Elements rising = elements.get(0), falling = elements.get(1);
		rising.scale = 0.95f;
		rising.scaleTag = false;
		rising.alpha = 249;
		rising.alphaTag = false;
		falling.scale = 0.02f;
		falling.scaleTag = true;
		falling.alpha = 51;
		falling.alphaTag = true;
		falling.x = -5000;

		host.engine.onVisibilityChanged(true);
		shadowOf(getMainLooper()).idle();

		// One update moves scale by 0.02 (0.95 to 0.97) and alpha by 1 (249 to 250), and reaching
		// those values flips both tags to falling.
		assertEquals(0.97f, rising.scale, 1e-4);
		assertTrue(rising.scaleTag);
		assertEquals(250, rising.alpha);
		assertTrue(rising.alphaTag);
		// Shrunk past its lower limit, falling is expected to turn round and respawn at a point
		// inside the surface with a rotation in 0..349, while its alpha steps from 51 to 50 and
		// turns to rising.
		assertFalse(falling.scaleTag);
		assertTrue(falling.x >= 0 && falling.x < WIDTH && falling.y >= 0 && falling.y < HEIGHT);
		assertTrue(falling.rotate >= 0 && falling.rotate < 350);
		assertEquals(50, falling.alpha);
		assertFalse(falling.alphaTag);
	}

	@Test
	public void touchMovesAnElementToTheFingerAtFullAlpha() {
		host.engine.onVisibilityChanged(true);
		// ACTION_DOWN lands at (300, 400). The element found below is expected at (250, 350), 50
		// pixels up and left of the finger, with rotation 0 and among the first 15 elements.
		host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		shadowOf(getMainLooper()).idle();
		List<Elements> elements = host.field("elements");
		Elements moved = null;
		for (Elements e : elements) {
			if (e.x == 250 && e.y == 350 && e.rotate == 0) {
				moved = e;
			}
		}
		assertNotNull(moved);
		assertTrue(elements.indexOf(moved) < 15);
		// drawn at full alpha, then the frame's update turned it to fading
		assertTrue(moved.alphaTag && moved.alpha > 250);
	}

	@Test
	public void homeScreenScrollShiftsTheBackground() {
		Bitmap bg = host.field("bg");
		float scale = host.field("scaleParallax");
		// Half of the amount by which the scaled background is wider than the surface.
		float half = (bg.getWidth() * scale - WIDTH) / 2;
		assertTrue(half > 0);

		// With a page step of 0.25, offset 0 gives dx = -half and offset 0.5 gives dx = 0; with a
		// step of 0, dx is expected to be -half even at offset 1.
		host.engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-half, (float) host.field("dx"), 0.01f);
		host.engine.onOffsetsChanged(1f, 0f, 0f, 0f, 0, 0);
		assertEquals(-half, (float) host.field("dx"), 0.01f);
		host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(0f, (float) host.field("dx"), 0.01f);
	}

	@Test
	public void tiltMovesTheBackgroundAtMostTheMaximumJumpPerReading() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		// The sensor is added before onVisibilityChanged(true), after which the engine is expected
		// to be registered as its listener.
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		sensors.addSensor(rotation);
		host.engine.onVisibilityChanged(true);
		assertTrue(sensors.hasListener((android.hardware.SensorEventListener) host.engine));

		float[] before = new float[9], after = new float[9];
		((Matrix) host.field("mTranslationMatrix")).getValues(before);
		// the first reading sets the baseline, the second is a roll of 60 degrees
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, 0}).build());
		// 0.5 = sin(30°) on y is a turn of 60 degrees about y, which the interpreter reports as
		// roll.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0.5f, 0}).build());
		float offset = Math.max((float) host.field("mXOffset"), (float) host.field("mYOffset"));
		float jump = host.field("mMaximumJump");
		((Matrix) host.field("mTranslationMatrix")).getValues(after);
		// Translation x is expected to move by the maximum jump times the larger of the two
		// offsets. Translation y should not move, since only roll changed.
		assertEquals(jump * offset, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01f);
		assertEquals(before[Matrix.MTRANS_Y], after[Matrix.MTRANS_Y], 0.01f);

		// With the gyroscope preference off, hiding and then showing the wallpaper must leave no
		// sensor listener registered.
		prefs.edit().putBoolean("gyroscope", false).commit();
		host.engine.onVisibilityChanged(false);
		host.engine.onVisibilityChanged(true);
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void settingsTakeEffectLive() throws Exception {
		Bitmap first = host.field("bg");
		prefs.edit().putString("optionOne", "bg_sky").commit();
		// The new background may arrive asynchronously. This loop polls for up to 100 × 50 ms = 5
		// s, idling the main looper each time so that work posted back to it can run, until bg
		// holds a new non-null bitmap.
		for (int i = 0; i < 100 && (host.field("bg") == null || host.field("bg") == first); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertNotNull(host.field("bg"));
		assertNotSame(first, host.field("bg"));

		prefs.edit().putString("optionTwo", "0.04").putInt("sensitivity", 20).commit();
		// speed is read right after commit, so the change must already have been applied by then;
		// the string "0.04" is expected to become the float 0.04.
		assertEquals(0.04f, (float) host.field("speed"), 1e-6);
		host.engine.onVisibilityChanged(true);
		// mParallaxIntensity is checked only after onVisibilityChanged(true), by which time the
		// stored int 20 is expected to have become 1.5.
		assertEquals(1.5f, (float) host.field("mParallaxIntensity"), 1e-6);
		prefs.edit().putBoolean("gyroscope", false).commit();
		assertFalse((boolean) host.field("gyroscopeEnable"));

		prefs.edit().putInt("col_enter", 0xFF808080).putInt("col_object", 0xFFFFB0C8).commit();
		// Each stored colour is expected to become the multiply colour of a LightingColorFilter:
		// col_enter on mPaintBG and col_object on mPaint.
		assertEquals(0xFF808080, ((LightingColorFilter) ((Paint) host.field("mPaintBG")).getColorFilter()).getColorMultiply());
		assertEquals(0xFFFFB0C8, ((LightingColorFilter) ((Paint) host.field("mPaint")).getColorFilter()).getColorMultiply());
	}
}
