/*
 * Callers create it with a Context and call startListener to register for both sensors.
 * stopListener releases them. Headings are read from getFlowable. Each sensor event replaces the
 * last reading of its kind. Once both kinds have arrived, every later event of either kind
 * recomputes the heading and publishes it.
 */
package com.dravera.huntermap.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

/**
 * Compass heading from the accelerometer and the magnetometer, in degrees from north (0..360).
 */
public class AccelerometerUtils implements SensorEventListener {

    private final SensorManager sensorManager;
    private final PublishProcessor<Float> processor = PublishProcessor.create();
    /**
     * The last readings are kept across events, since a heading needs both kinds and they arrive
     * separately. The flags stay false until the first reading of each kind, so the initial zero
     * arrays are not used.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;

    public AccelerometerUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * A static check that works without an instance; it returns false when the sensor service or
     * the magnetic sensor is absent.
     */
    public static boolean isMagnetometrExist(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    public void startListener() {
        // Both sensors share this one listener, so onSensorChanged tells them apart by sensor
        // type.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stopListener() {
        // This unregisters from both sensors at once. The stored readings and flags are kept, so
        // after a restart the first event can already yield a heading that mixes in an older
        // reading.
        sensorManager.unregisterListener(this);
    }

    public Flowable<Float> getFlowable() {
        // A slow subscriber receives only the newest heading; older ones are dropped rather than
        // buffered.
        return processor.onBackpressureLatest();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings cannot form a matrix, for example in
        // free fall, and then nothing is published.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, from −π to π. After conversion, −90°
            // becomes (−90 + 360) % 360 = 270, while 45° stays 45.
            float degrees = (float) Math.toDegrees(orientation[0]);
            processor.onNext((degrees + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
