/*
 * Accelerometer shake detector. start registers for sensor updates, and each sample taken at least
 * 100 ms after the last processed one is compared with it. A large enough change calls onShake on
 * the listener. pause and resume only gate processing, and stop unregisters.
 */
package com.quararex.client.activity.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public final class ShakeDetector implements SensorEventListener {

	/*
	 * 速度阈值，当摇晃速度达到这值后产生作用
	 */
	private static final double SPEED_SHRESHOLD = 3000;
	/*
	 * 两次检测的时间间隔
	 */
	private static final int UPTATE_INTERVAL_TIME = 100;
	/* 传感器管理器 */
	private SensorManager sensorManager;
	/* 传感器 */
	private Sensor sensor;

	private Context context;
	/* 震动马达 */
	private Vibrator vibrator;

	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	/**
	 * onShake is called without a null check, so setListener must be called before the first
	 * shake.
	 */
	private ShakeListener listener;
	private boolean paused = false;

	public ShakeDetector(Context context) {
		this.context = context;
	}

	public final void start() {
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) this.context
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public final void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	public final void stop() {
		// sensorManager is assigned in start, so calling stop before start throws a
		// NullPointerException.
		sensorManager.unregisterListener(this);
	}

	public final void pause() {
		this.paused = true;
	}

	public final void resume() {
		this.paused = false;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (this.paused) {
			return;
		}
		// On the first sample lastTime is 0, so the interval is the whole epoch time and the speed
		// is near zero; that sample mainly seeds the last values.
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastTime;
		if (timeInterval >= UPTATE_INTERVAL_TIME) {
			lastTime = currentTime;

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;

			lastX = x;
			lastY = y;
			lastZ = z;

			// The change per millisecond is scaled by 10000. A combined change of 3 over 100 ms
			// gives 3 / 100 * 10000 = 300, so reaching 3000 at that interval needs a change of 30.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ)
					/ timeInterval * 10000;
			// 达到震动速度阈值
			if (speed >= SPEED_SHRESHOLD) {
				listener.onShake();
			}
		}
	}
}
