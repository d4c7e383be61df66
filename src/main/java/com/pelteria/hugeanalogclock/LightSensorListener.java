/*
 * Maps ambient light readings to ClockSaver's brightnessFactor in five steps and, for non-default
 * backgrounds, applies it to the background container at once; the other views pick it up on the
 * next redraw.
 */
package com.pelteria.hugeanalogclock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class LightSensorListener implements SensorEventListener {
    private final ClockSaver clockSaver;
    @Override
    public void onSensorChanged(SensorEvent event) {

        // values[0] is in lux: 30 lux gives 0.35, and anything above 80 gives full brightness.
        if (event.values[0] <= 20) {
            clockSaver.brightnessFactor = 0.2f;
        } else if (event.values[0] <= 35) {
            clockSaver.brightnessFactor = 0.35f;
        } else if (event.values[0] <= 50) {
            clockSaver.brightnessFactor = 0.5f;
        } else if (event.values[0] <= 80) {
            clockSaver.brightnessFactor = 0.8f;
        } else {
            clockSaver.brightnessFactor = 1f;
        }

        if (clockSaver.preferences.getInt("colorBack", 0) != 0) {
            clockSaver.bigContainer.setAlpha(clockSaver.brightnessFactor);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    public  LightSensorListener(ClockSaver clockSaver) {
        this.clockSaver = clockSaver;
    }
}
