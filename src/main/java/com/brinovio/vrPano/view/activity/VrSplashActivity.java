/*
 * Holds a splash screen until the phone is turned into viewing position, then hands off to the
 * Unity player. onCreate reads the TYPE and JSON extras and registers for accelerometer updates.
 * Each update checks the y-axis reading, and the first time it falls near zero it copies the
 * extras into static fields on UnityPlayerActivity, starts it and finishes. The close button and
 * onDestroy both unregister the listener.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.unity.UnityPlayerActivity;

public class VrSplashActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Cleared on the first qualifying reading, so later sensor events that arrive before finish
     * takes effect do not start the player twice.
     */
    private boolean waiting = true;
    private int type;
    private String json;

    private void registerSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Close button handler: stops sensor updates before leaving, so no launch can follow.
     */
    public void cross(View view) {
        sensorManager.unregisterListener(this);
        finish();
    }

    public void hideSystemUi(Window window) {
        // full screen without navigation bar; immersive sticky from KitKat on
        int uiOption = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1799;
        window.getDecorView().setSystemUiVisibility(uiOption);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_splash);

        hideSystemUi(getWindow());

        Intent intent = getIntent();
        type = intent.getIntExtra("TYPE", 0);
        json = intent.getStringExtra("JSON");

        registerSensor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
            return;
        }

        float[] values = event.values;
        // Values are in m/s²: held upright in portrait the y-axis reads about 9.8, while turned
        // sideways or laid flat it falls inside ±2.5, e.g. 0.4, which triggers the launch.
        if ((values[1] < 2.5f) && (values[1] > -2.5f) && waiting) {
            waiting = false;

            Intent intent = new Intent(this, UnityPlayerActivity.class);
            // The values travel through static fields rather than intent extras, so they are set
            // before startActivity.
            UnityPlayerActivity.type = type;
            UnityPlayerActivity.json = json;
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
