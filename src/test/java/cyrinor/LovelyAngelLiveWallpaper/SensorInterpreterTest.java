/*
 * Checks SensorInterpreter with synthetic rotation-vector readings. Other sensor types are
 * dropped, and the first usable reading only sets the baseline. Later readings give pitch and roll
 * relative to that baseline, scaled by the sensitivity and clamped to -1..1, and a roll difference
 * past half a turn wraps the short way.
 */
package cyrinor.LovelyAngelLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.cyrinor.util.SensorInterpreter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorInterpreterTest {
	/**
	 * JUnit builds a new instance for each test, so each test starts with no baseline and the
	 * default sensitivity.
	 */
	private final SensorInterpreter interpreter = new SensorInterpreter();

	/** A reading of the device turned by degrees about its x (pitch) or y (roll) axis. */
	private static SensorEvent turned(int type, int axis, double degrees) {
		float[] values = new float[3];
		// A rotation vector holds the axis part of a unit quaternion, sin(angle/2) times the axis,
		// so one nonzero entry is a pure turn about x or y.
		values[axis] = (float) Math.sin(Math.toRadians(degrees) / 2);
		return SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), values).build();
	}

	@Test
	public void tiltIsRelativeToTheBaselineScaledAndClamped() {
		// The accelerometer reading is dropped without becoming the baseline, so the 10-degree
		// roll that follows becomes it.
		assertNull(interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ACCELEROMETER, 0, 10)));
		assertNull(interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, 10)));

		interpreter.setTiltSensitivity(1);
		// 46 minus the 10-degree baseline is 36 degrees, and 36/180 = 0.2 at sensitivity 1.
		float[] tilt = interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, 46));
		assertEquals(36 / 180f, tilt[2], 1e-3);
		assertEquals(0, tilt[1], 1e-3);
		tilt = interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 0, -18));
		// getOrientation gives a turn about x as pitch of the opposite sign, so -18 degrees yields
		// +18/180; roll is back at 0, which is 10 degrees below the baseline.
		assertEquals(18 / 180f, tilt[1], 1e-3);
		assertEquals(-10 / 180f, tilt[2], 1e-3);

		interpreter.setTiltSensitivity(4);
		// 100 - 10 = 90 degrees, which is 0.5 of half a turn; times 4 gives 2, clamped to 1.
		tilt = interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, 100));
		assertEquals(1, tilt[2], 1e-6);
	}

	@Test
	public void resetMakesTheNextReadingTheBaselineAndRollTakesTheShortWayRound() {
		interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, 0));
		interpreter.reset();
		assertNull(interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, 170)));
		assertEquals(0, interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, 170))[2], 1e-3);
		// from 170 to -170 degrees is 20 degrees on, at the default sensitivity of 2
		assertEquals(40 / 180f, interpreter.interpretSensorEvent(null, turned(Sensor.TYPE_ROTATION_VECTOR, 1, -170))[2], 1e-3);
	}
}
