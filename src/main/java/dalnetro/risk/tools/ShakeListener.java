/*
 * Registers for accelerometer updates in the constructor and calls onShake when the change between
 * two sampled readings, divided by the time between them, reaches the threshold; stop unregisters.
 * Events closer than 70 ms to the last sampled one are dropped. lastX/Y/Z and lastUpdateTime carry
 * state from one event to the next.
 */
package dalnetro.risk.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// 加速度传感器摇一摇检测：两次读数间的加速度变化超过阈值即为摇动。
public class ShakeListener implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    private static final float SPEED_SHRESHOLD = 2000;
    private static final int UPTATE_INTERVAL_TIME = 70;

    private final SensorManager mSensorManager;
    private final OnShakeListener mListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context, OnShakeListener listener) {
        mListener = listener;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer nothing is registered and onShake never
        // fires.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (mSensorManager != null) mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // The first event always passes because lastUpdateTime starts at 0, and its huge interval
        // makes its speed near zero.
        if (interval < UPTATE_INTERVAL_TIME) return;
        lastUpdateTime = now;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a change of 8.1 on each axis over 70 ms gives sqrt(3·8.1²)≈14.03,
        // /70·10000≈2004, which reaches 2000; a change of 3 per axis gives about 742.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_SHRESHOLD) mListener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
