/*
 * Checks VrSplashActivity, which waits for an accelerometer reading before handing over to the
 * player. openSplash registers a shadow accelerometer, then opens the splash with TYPE 2 and a
 * product JSON. reading(y) sends a reading to the registered listeners. Readings with y of 9.8 or
 * -3 start nothing, while 1.2 starts UnityPlayerActivity once, with TYPE and JSON copied into the
 * player's statics. After that, further readings start nothing, and the listener is gone after
 * destroy or after the cross button.
 */
package com.brinovio.vrPano.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.unity.UnityPlayerActivity;
import com.brinovio.vrPano.view.activity.VrSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class VrSplashTest extends AppTestSupport {

    private static final String JSON = "{\"companyId\":3,\"productId\":3,\"langCode\":\"zh-cn\"}";

    private ActivityController<VrSplashActivity> splash;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    private VrSplashActivity openSplash() {
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity is built, so it is already present when the
        // activity looks it up.
        sensors.addSensor(accelerometer);
        Intent intent = new Intent(app, VrSplashActivity.class).putExtra("TYPE", 2).putExtra("JSON", JSON);
        splash = Robolectric.buildActivity(VrSplashActivity.class, intent).setup();
        return splash.get();
    }

    /** An accelerometer reading with the given y, as the registered listener receives it. */
    private void reading(float y) {
        // x stays at 9.5 and z at 0.8; only y changes between readings.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9.5f, y, 0.8f}).build(), accelerometer);
    }

    @Test
    public void levelReadingStartsPlayerOnceWithTypeAndJson() {
        VrSplashActivity splash = openSplash();

        reading(9.8f);
        reading(-3f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 1.2 starts the player. Type and json reach it through the player's static fields, not
        // through intent extras.
        reading(1.2f);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, UnityPlayerActivity.type);
        assertEquals(JSON, UnityPlayerActivity.json);
        assertTrue(splash.isFinishing());

        // A reading after finishing starts nothing, so the player starts only once.
        reading(-2.4f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // the finished screen stops listening when it goes
        this.splash.destroy();
        assertFalse(sensors.hasListener(splash));
    }

    @Test
    public void crossButtonClosesIt() {
        VrSplashActivity splash = openSplash();
        // The cross button is found by position: it is the second child of the layout's root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);

        root.getChildAt(1).performClick();

        assertTrue(splash.isFinishing());
        // Closing removes the listener at once, without destroy, so a later reading of 0 starts
        // nothing.
        assertFalse(sensors.hasListener(splash));
        reading(0f);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
