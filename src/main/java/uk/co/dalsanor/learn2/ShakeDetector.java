/*
 * Detects shakes from three-axis sensor readings. Each event's vector magnitude is compared with
 * the previous one, and the change feeds a decaying shake level. The registered listener fires
 * whenever that level exceeds 11. Clearing enabled makes events be ignored.
 */
package uk.co.dalsanor.learn2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private float shakeLevel = 0.0F;
    /**
     * Starting at gravity means the first reading from a device at rest yields almost no change.
     */
    private float currentMagnitude = SensorManager.GRAVITY_EARTH;
    private float previousMagnitude = currentMagnitude;
    private boolean enabled = true;
    private ShakeDetector.OnShakeListener onShakeListener;
    public ShakeDetector() { }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        if(this.enabled) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            this.previousMagnitude = this.currentMagnitude;
            this.currentMagnitude = (float)Math.sqrt(x * x + y * y + z * z);
            float newShake = this.currentMagnitude - this.previousMagnitude;
            // The old level decays by a tenth and the new change is added. If each event added 3,
            // the level would go 3, 5.7, 8.13, 10.32, 12.29, so it fires on the fifth event and
            // again on every later event while above 11.
            this.shakeLevel = this.shakeLevel * 0.9F + newShake;
            if(this.shakeLevel > 11.0F && this.onShakeListener != null) {
                this.onShakeListener.onShake();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    public interface OnShakeListener {
        void onShake();
    }
}
