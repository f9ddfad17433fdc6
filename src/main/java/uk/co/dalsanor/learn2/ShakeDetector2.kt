/*
 * Detects shakes from accelerometer events. It tracks the change in the magnitude of the
 * acceleration vector, smooths it with a decaying sum, and calls the listener while that sum
 * exceeds 11.
 */
package uk.co.dalsanor.learn2

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class   ShakeDetector2 : SensorEventListener {
    var isEnabled = true
    var listener: OnShakeListener? = null

    /**
     * Both magnitudes start at standard gravity, so a first reading from a device at rest gives a
     * change near zero rather than a false shake.
     */
    private var previousMagnitude = SensorManager.GRAVITY_EARTH
    private var lastMagnitude = SensorManager.GRAVITY_EARTH
    private var filteredDelta = 0f

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // While disabled, readings are ignored and the magnitudes are not updated. The first delta
        // after re-enabling is measured against the last reading taken before disabling.
        if (isEnabled) {
            val x = sensorEvent.values[0]
            val y = sensorEvent.values[1]
            val z = sensorEvent.values[2]

            previousMagnitude = lastMagnitude
            lastMagnitude = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = lastMagnitude - previousMagnitude
            // The old value decays by 0.9 each event before the new delta is added. From rest, a
            // reading of magnitude 22 gives a delta of about 12.19, which is above 11 and triggers
            // onShake. A following reading of 9.81 gives 0.9 × 12.19 − 12.19 ≈ −1.22, ending the
            // shake. onShake fires on every event while the sum stays above 11.
            filteredDelta = 0.9f * filteredDelta + delta

            if (filteredDelta > 11.0) {
                listener?.onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        /* This is a method required by the interface even if there's nothing to do here. */
    }

    /**
     * Notified when a shake is detected.
     */
    interface OnShakeListener {
        fun onShake()
    }
}
