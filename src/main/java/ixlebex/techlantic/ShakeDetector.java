/*
 * Turns accelerometer readings into shake events: each reading's acceleration vector is scaled to
 * multiples of standard gravity, and readings stronger than 3.10 g are counted inside a 1500 ms
 * window. The fourth counted reading in one window calls the registered listener and starts a new
 * count. While no listener is set, readings are ignored and nothing is counted.
 */
package ixlebex.techlantic;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;
	private static final float SHAKE_THRESHOLD_HARD = 3.00f;    
    private static final float SHAKE_THRESHOLD = 3.10f;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 1500;
    private static final int SHAKE_COUNT_THERESHOLD = 4;
	private static final int SHAKE_SLOP_TIME_MS = 500;

	public void setOnShakeListener(OnShakeListener listener) {
        this.mListener = listener;
    }

    public interface OnShakeListener {
        public void onShake(int count);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent se) {
        if (mListener != null) {		    						 
			float x = se.values[0];
			float y = se.values[1];					
			float z = se.values[2];
			
			float gX = x / SensorManager.GRAVITY_EARTH;
			float gY = y / SensorManager.GRAVITY_EARTH;
			float gZ = z / SensorManager.GRAVITY_EARTH;					
			float gForce = (float)Math.sqrt(gX*gX + gY*gY + gZ*gZ);
			// For example, a total of 31 m/s² is about 3.16 g and counts, while a phone at rest
			// reads about 1 g.
			if(gForce > SHAKE_THRESHOLD) {				    			
                long now = System.currentTimeMillis();
				// The window runs from the first reading of a burst, because the timestamp is set
				// only when the count is 1. The timestamp starts at 0, so the first strong reading
				// always starts a fresh count.
				if(mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
					mShakeCount = 0;
				}						
                mShakeCount++;									
                // The count is cleared right after the call, so the listener always receives 4.
                if(mShakeCount >= SHAKE_COUNT_THERESHOLD) {
					mListener.onShake(mShakeCount);
					mShakeCount = 0;
				}
                if(mShakeCount == 1){
					mShakeTimestamp = now;
				}
			}			
		}
	}    
}
