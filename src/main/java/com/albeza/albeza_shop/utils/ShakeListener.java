/*
 * Listens to the accelerometer through one shared instance and reports two kinds of events to a
 * single listener. On each reading it maps gravity on the x and y axes to a landscape or portrait
 * direction while the device is held upright. It also watches the product of the three axes: a
 * large change between readings more than a second apart marks a movement, and the next pair of
 * near-equal readings then reports that the device has settled. start() must be called to receive
 * events, and stop() unregisters them.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 在当前界面 对设备进行灵敏度很高的左右晃动
 */
public class ShakeListener implements SensorEventListener {

    private float lastCoordinate = 0;
    private long lastTime = 0;
    private boolean isMove = false;
    private float lastPlace = 0;
    /**
     * Shared by every caller of newInstance(), so the listener and sensor state carry across
     * screens.
     */
    private static ShakeListener instance;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Direction codes passed to onShake. They match the rotation angles named in the comparisons
     * below.
     */
    public static final int Portrait = 90;
    public static final int LandscapeLeft = 0;
    public static final int LandscapeRight = 180;
    private OnShakeListener onShakeListener;

    public interface OnShakeListener {
        void onShake(int direction);
        void onShakeChange();
    }

    //获取单例
    public static ShakeListener newInstance() {
        if (instance == null) {
            instance = new ShakeListener();
        }
        return instance;
    }

    //启动对设备左右晃动的监听
    public void start(Context context) {
        // Looks up the sensor manager and accelerometer only once and reuses them on later starts.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager != null && sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (sensor != null) {
            try {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    //对于设备左右晃动事务销毁
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

    }

    /**
     * Must be set before start(), because onSensorChanged calls the listener without a null check.
     */
    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //左右晃动时的z轴数据变化
        float x = event.values[0];// x轴方向的重力加速度，向右为正
        float y = event.values[1];// y轴方向的重力加速度，向前为正
        float z = event.values[2];// z轴方向的重力加速度，向上为正

        // The product of the three axis readings is the movement signature compared across time
        // below.
        float coordinate = x * y * z;
        long curTime = System.currentTimeMillis();
        // 每秒检测一次
        if ((curTime - lastTime) > 1000) {
            lastTime = curTime;
            if (Math.abs(lastCoordinate - coordinate) > 70) {
                //大于70 晃动更大
                isMove = true;
            }
            lastCoordinate = coordinate;
        }
        //google api中，x,y,z轴是这样定义的：
        // x轴是以左右为正负，右正左负；
        // y轴是以前后为正负，前正后负；
        // z轴是以上下为正负，上正下负。
        // 此处对于z轴的判断用绝对值
        float value = (float) Math.sqrt(2.0f) * 9.8f / 2.0f;
        if (Math.abs(z) > value) {
            return;
        }
        // Thresholds are about ±7.91 (6.93 + 0.98). x ≤ −7.91 reports LandscapeRight, y ≥ 7.91
        // reports Portrait, and x ≥ 7.91 reports LandscapeLeft. The first matching case wins.
        if (x <= -value - 0.98f) {
            //注：value： 0轴；则 -value - 0.98f：180轴，理论值-9.8 加个容差
            onShakeListener.onShake(LandscapeRight);
        } else if (y >= value + 0.98f) {
            //注：value： 0轴；则 value + 0.98f：90轴，理论值9.8 加个容差
            onShakeListener.onShake(Portrait);
        } else if (x >= value + 0.98f) {
            //注：value： 0轴；则 value + 0.98f：0轴，理论值9.8
            onShakeListener.onShake(LandscapeLeft);
        }

        // A stored value of 0 is taken as "no previous reading", so the first sample only seeds
        // lastPlace.
        if (lastPlace == 0) {
            lastPlace = coordinate;
        } else {
            //位移侦测，对于设备有过过大动作的左右晃动的放置，设备位置变化有可能时达不到左右晃动的数值，所以此处增加此功能
            if (Math.abs(coordinate - lastPlace) < 5 && isMove) {
                onShakeListener.onShakeChange();
                isMove = false;
            }
            lastPlace = coordinate;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
