/*
 * Routes audio between speaker and earpiece from the proximity sensor. register() starts sensor
 * updates. Each update in onSensorChanged picks a route and, only when the route changes, applies
 * it and tells the listener. unregister() stops the updates. setSpeakerPhoneOn can also be called
 * directly to pick a route.
 */
package hzy.app.chatlibrary.record;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Switches voice playback between the speaker and the earpiece: the phone held to the ear (the
 * proximity sensor reports near) turns the speaker off, taking it away turns it back on.
 */
public class AudioModeManager implements SensorEventListener {

    public interface onSpeakerListener {
        void onSpeakerChanged(boolean isSpeakerOn);
    }

    private final AudioManager audioManager;
    private final SensorManager sensorManager;
    private onSpeakerListener listener;

    public AudioModeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnSpeakerListener(onSpeakerListener listener) {
        this.listener = listener;
    }

    public void register() {
        // Does nothing when the device has no proximity sensor or no sensor service, so the route
        // then never changes from the sensor.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    public boolean isSpeakerPhoneOn() {
        return audioManager.isSpeakerphoneOn();
    }

    public void setSpeakerPhoneOn(boolean on) {
        // The speaker uses the normal mode and the earpiece the in-communication mode; the mode is
        // set before the speaker flag.
        audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading at or above the sensor's maximum range counts as far. With a range of 5, a
        // reading of 5 turns the speaker on and a reading of 0 selects the earpiece.
        boolean on = event.values[0] >= event.sensor.getMaximumRange();
        // Skips readings that match the current route, so the listener hears only real switches.
        if (on == isSpeakerPhoneOn()) return;
        setSpeakerPhoneOn(on);
        if (listener != null) listener.onSpeakerChanged(on);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
