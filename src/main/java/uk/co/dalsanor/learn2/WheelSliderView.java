/*
 * SeekBar subclass that turns the platform's three-callback change listener into one callback
 * carrying this view and the new progress.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Count slider of the customise-test screen: a seek bar that reports each change of progress
 * to one listener with the view and the new progress.
 */
public class WheelSliderView extends SeekBar {

    /**
     * The first argument is always the WheelSliderView itself, and whether the user made the
     * change is not passed on.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }

    public WheelSliderView(Context context) {
        super(context);
    }

    public WheelSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        // This replaces any listener set earlier through setOnSeekBarChangeListener, and null
        // removes it. Since fromUser is ignored, changes made from code through setProgress are
        // reported too.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(WheelSliderView.this, progress);
            }

            // Touch start and stop are not forwarded.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
