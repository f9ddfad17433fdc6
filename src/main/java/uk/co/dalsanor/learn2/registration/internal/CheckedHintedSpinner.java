/*
 * A spinner that carries a checked state, which it exposes through the state_checked drawable
 * state and passes on to any checkable children. setChecked stores the flag, updates those
 * children and refreshes the drawables, while setSelection clears the flag when the hint position
 * of a HintAdapter is chosen. setAdapter keeps the HintAdapter reference that this check uses.
 * Saving of state is turned off, so the selection is not restored after a recreate.
 */
package uk.co.dalsanor.learn2.registration.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import logging.Logger;
import spinner.HintAdapter;

/**
 * A spinner view whose checked state is cleared when the adapter's hint item is selected.
 */
public class CheckedHintedSpinner extends AppCompatSpinner implements Checkable {

    /**
     * Merged into the drawable state while the spinner is checked, so selectors can style a
     * checked spinner.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private boolean checked = false;
    private HintAdapter hintAdapter;

    public CheckedHintedSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        disableSaveState();
    }

    private void disableSaveState()
    {
        // Don't save or restore the selection state
        setSaveEnabled(false);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // Asks for one extra slot to make room for the single state_checked entry merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked())
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void setChecked(boolean checked)
    {
        this.checked = checked;

        // Only children that implement Checkable receive the flag, and each one then refreshes its
        // own drawables.
        for (int i = 0, n = getChildCount(); i < n; i++)
        {
            final View child = getChildAt(i);
            if (child instanceof Checkable)
            {
                ((Checkable) child).setChecked(checked);
                child.refreshDrawableState();
            }
        }

        refreshDrawableState();
    }

    @Override
    public void setSelection(int position)
    {
        super.setSelection(position);
        Logger.debug("setSelection() called with: position = [" + position + "]");

        // This check runs after the base selection. With the hint at position 0, selecting 0
        // unchecks the spinner, while selecting 2 leaves the flag as it was.
        if (hintAdapter != null && hintAdapter.getHintPosition() == position)
        {
            setChecked(false);
        }
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter)
    {
        super.setAdapter(adapter);
        // Only a HintAdapter is remembered here, and a null adapter clears the reference.
        if (adapter instanceof HintAdapter)
        {
            hintAdapter = (HintAdapter) adapter;
        }
        else if (adapter == null)
        {
            hintAdapter = null;
        }
    }
}
