/*
 * Shows the text shadow as a glow only while the view is checked or pressed, when shadowOnSelected
 * is set from XML or the setter. setShadowLayer stores the shadow values, with the radius turned
 * from dp into pixels and capped at 25. On each drawable state change, drawableStateChanged
 * reapplies the stored offsets and colour with either the stored radius or zero. If the view
 * duplicates its parent's state, the parent's state is checked instead of its own.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GlowingTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Read from the shadowOnSelected XML attribute. While false, state changes leave the shadow
     * exactly as last set.
     */
    private boolean  shadowOnSelected = false;
    /**
     * Pixel radius used while selected. It stays 0 until setShadowLayer or setShadowRadiusNoScale
     * is called, so until then the glow is invisible.
     */
    private float    scaledRadius;
    private float    shadowDx;
    private float    shadowDy;
    private int      shadowColor;

    public GlowingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, uk.co.dalsanor.imagitechlibrary.R.styleable.GlowingTextView, defStyle, 0);

        shadowOnSelected = a.getBoolean(uk.co.dalsanor.imagitechlibrary.R.styleable.GlowingTextView_shadowOnSelected, false);
        a.recycle();
    }

    /**
     * Treats the radius as dp and converts it to pixels, then caps it at 25. For example, 10 at
     * density 3 gives 30 px, which is capped to 25.
     */
    private float scaleRadius(float radius) {
        return Math.min(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                radius,
                getResources()
                        .getDisplayMetrics()),
                25f);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (shadowOnSelected) {
            int[] stateSet;
            // A parent that is not a View fails the cast, and the view then falls back to its own
            // state.
            if (isDuplicateParentStateEnabled()) {
                try {
                    stateSet = ((View)getParent()).getDrawableState();
                } catch (Exception e) {
                    stateSet = getDrawableState();
                }
            } else {
                stateSet = getDrawableState();
            }
            boolean selected = isCheckedOrPressed(stateSet);
            if (selected) {
                super.setShadowLayer(scaledRadius,
                        shadowDx,
                        shadowDy,
                        shadowColor);
            } else {
                // A radius of zero hides the shadow but keeps the stored offsets and colour, so
                // the next selection restores them unchanged.
                super.setShadowLayer(0f,
                        shadowDx,
                        shadowDy,
                        shadowColor);
            }
        }
    }

    /**
     * Returns true on the first checked or pressed entry. An empty state set gives false.
     */
    private boolean isCheckedOrPressed(int[] stateSet) {
        for (int state : stateSet) {
            if (state == android.R.attr.state_checked
                    || state == android.R.attr.state_pressed) {
                return true;
            }
        }
        return false;
    }

    public boolean getShadowOnSelected() {
        return shadowOnSelected;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        // Stored so that drawableStateChanged can reapply the same shadow later. The radius is
        // scaled before it is both stored and applied.
        scaledRadius = scaleRadius(radius);
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
        super.setShadowLayer(scaledRadius, dx, dy, color);
    }

    public void setShadowOnSelected(boolean onSelected) {
        this.shadowOnSelected = onSelected;
    }

    /**
     * Uses the value as pixels, without dp conversion or the 25 cap, and reuses the offsets and
     * colour stored by the last setShadowLayer call.
     */
    public void setShadowRadiusNoScale(int radius) {
        scaledRadius = radius;
        super.setShadowLayer(scaledRadius,
                shadowDx,
                shadowDy,
                shadowColor);
    }
}
