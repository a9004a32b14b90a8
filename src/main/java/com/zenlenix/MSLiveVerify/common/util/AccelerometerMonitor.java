/*
 * Tracks the accelerometer's y-axis reading so callers can ask whether the phone is held upright.
 * The constructor registers the listener at the normal rate, and each sensor event overwrites
 * lastY. isTilted compares the last reading with 7, and unregister must be called to stop the
 * updates.
 */
package com.zenlenix.MSLiveVerify.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerMonitor implements SensorEventListener {

    private Sensor sensor;
    private SensorManager sensorManager;

    private float lastY;

    public AccelerometerMonitor(Context context) {
        register(context);//注册监听器
    }

    private void register(Context context) {
        //调用 getSystemService   获得Sensor管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //从传感器管理器中获得系统的加速度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //注册加速度传感器监听器.   通过监听事件来获取加速度的数值 SENSOR_DELAY_NORMAL
        if (sensor != null) {
            // If the device has no accelerometer, no listener is added, lastY stays 0 and isTilted
            // stays false.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 当传感器的值改变的时候回调
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        //values[0]:x轴，values[1]：y轴，values[2]：z轴
        lastY = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void unregister() {
        if (sensor != null && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * @return y 轴加速度是否不小于 7
     */
    public boolean isTilted() {
        // Readings are in m/s², and gravity puts about 9.8 on y when the phone is upright, so 8.5
        // passes while 5.0 fails.
        return lastY >= 7;
    }
}
