package com.cyrinor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Turns rotation-vector readings into the device's tilt relative to the first reading since the
 * last reset: index 1 pitch, index 2 roll, each a fraction in -1..1 scaled by the tilt
 * sensitivity (at 1, half a turn either way is the whole range).
 */
public class SensorInterpreter {
	private float[] mBaseline;
	private float mTiltSensitivity = 2.0f;

	/**
	 * @return the tilt, or null for a reading it can't use or the one that sets the baseline
	 */
	public float[] interpretSensorEvent(Context context, SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
			return null;
		}
		float[] rotationMatrix = new float[9];
		SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
		float[] orientation = SensorManager.getOrientation(rotationMatrix, new float[3]);
		if (mBaseline == null) {
			mBaseline = orientation;
			return null;
		}
		float[] tilt = new float[3];
		for (int i = 1; i < 3; i++) {
			double delta = orientation[i] - mBaseline[i];
			// roll wraps at half a turn: take the shorter way round
			if (delta > Math.PI) {
				delta -= 2 * Math.PI;
			} else if (delta < -Math.PI) {
				delta += 2 * Math.PI;
			}
			tilt[i] = (float) Math.max(-1, Math.min(1, delta / Math.PI * mTiltSensitivity));
		}
		return tilt;
	}

	public void reset() {
		mBaseline = null;
	}

	public void setTiltSensitivity(float sensitivity) {
		mTiltSensitivity = sensitivity;
	}

	public float getTiltSensitivity() {
		return mTiltSensitivity;
	}
}
