/*
 * Turns raw accelerometer readings into shake callbacks. start() registers this object with the
 * system sensor service at game rate, onSensorChanged tests each reading, and stop() unregisters
 * it. The callback target is set separately; while it is null, readings are ignored.
 */
package com.beldelia.manage.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Accelerometer shake detector: calls onShake when the device is shaken between start() and stop(). */
public class ShakeListener implements SensorEventListener {
    /**
     * Extra acceleration in m/s² above gravity that counts as a shake.
     */
    private static final float THRESHOLD = 15f;
    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        // If the device has no sensor service or no accelerometer, start() does nothing and no
        // callbacks ever come.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Takes the magnitude of the acceleration vector minus standard gravity. A device at rest
        // reads about 9.81, which gives about 0, so a reading needs a total of roughly 24.8 m/s²
        // to pass. Every reading above that fires onShake, so one shake can call it several times.
        if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > THRESHOLD && onShakeListener != null)
            onShakeListener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
