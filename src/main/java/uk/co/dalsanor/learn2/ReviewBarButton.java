/*
 * Draws one numbered review-bar button. Its text colour shows whether a question is correct and
 * completed, an underline and a larger text size mark the current question, and a small asterisk
 * bitmap is painted above the text's top-right corner when the question is flagged. onTextChanged
 * measures the text, onSizeChanged turns those measurements into the bitmap's position, and onDraw
 * paints the bitmap after the normal button drawing. The flagged, completed, correct, stateSet and
 * current booleans are saved in a SavedState parcel. On restore they are pushed back through
 * setCurrent and setStatus, so the colour, underline and size are applied again and not just
 * stored.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import com.prometric.odtt.R;

public class ReviewBarButton extends AppCompatButton {

    private int bitmapHeight;
    private int bitmapWidth;
    private boolean completed;
    /**
     * Text sizes are in pixels; zero means not yet computed, which makes initialize fill both.
     */
    private float currentTextSize = 0;
    private boolean correct;
    private int disabledColor;
    private int enabledColor;
    private int failedColor;
    private boolean flagged;
    private boolean stateSet;
    /**
     * Top-left pixel of the asterisk, recomputed on every size change from the text and bitmap
     * measurements.
     */
    private int iconLeft;
    private int iconMargin;
    private int iconTop;
    private Bitmap asteriskBitmap;
    private float normalTextSize = 0;
    /**
     * Set by onTextChanged: textHeight is the tight ink-box height and textWidth the paint's
     * advance width, both in pixels.
     */
    private int textHeight;
    private float textWidth;
    private boolean current;

    public ReviewBarButton(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Runs once from the constructor and gives the button the theme's selectableItemBackground
     * drawable in place of its default background.
     */
    private void initialize(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(typedValue.data, attrs);
        Drawable selectableItemBackground = ta.getDrawable(0);
        // The TypedArray goes back to the framework's pool once the drawable has been read from
        // it.
        ta.recycle();
        ViewCompat.setBackground(this, selectableItemBackground);

        // 2sp in pixels; onSizeChanged puts the icon's centre this far above the top of the text.
        iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2,
                getResources().getDisplayMetrics());
        enabledColor = getResources().getColor(R.color.review_bar_green_enabled);
        disabledColor = getResources().getColor(R.color.review_bar_green_disabled);
        failedColor = getResources().getColor(R.color.graph_red);
        // On a fresh instance both sizes are zero, so the normal size becomes the theme text size
        // and the current size is 4sp larger. For example, 14px at a density where 4sp is 8px
        // gives 22px.
        if ((currentTextSize <= 0) || (normalTextSize <= 0)) {
            normalTextSize = getTextSize();
            currentTextSize = normalTextSize + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4,
                    getResources().getDisplayMetrics());
        }
        // Decoded once; its width and height feed the placement in onSizeChanged.
        asteriskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tiny_green_asterisk);
        bitmapWidth = asteriskBitmap.getWidth();
        bitmapHeight = asteriskBitmap.getHeight();
    }

    public void setStatus(boolean completed, boolean correct) {
        // Correct and completed gives enabledColor, correct but not completed gives disabledColor,
        // and not correct gives failedColor whatever completed is.
        setTextColor(correct ? completed ? enabledColor : disabledColor : failedColor);
        stateSet = true;
        this.completed = completed;
        this.correct = correct;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it sits over the text and background; a null Paint draws the
        // bitmap unmodified.
        if (flagged) {
            canvas.drawBitmap(asteriskBitmap, iconLeft, iconTop, null);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not built by onSaveInstanceState go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        flagged = savedState.flagged;
        completed = savedState.completed;
        correct = savedState.correct;
        stateSet = savedState.stateSet;
        current = savedState.current;
        // Calling the setters rather than only copying the booleans reapplies the underline, text
        // size and colour.
        setCurrent(current);
        setStatus(completed, correct);
        // Forces a new measure pass so the restored text size affects the button's size and,
        // through onSizeChanged, the icon position.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.flagged = flagged;
        savedState.completed = completed;
        savedState.correct = correct;
        savedState.stateSet = stateSet;
        savedState.current = current;
        return savedState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // iconLeft puts the icon's centre on the text's right edge: w=100, textWidth=20 and
        // bitmapWidth=8 give 50+10-4=56. iconTop uses integer division for textHeight/2: h=60,
        // textHeight=14, iconMargin=2 and bitmapHeight=8 give 30-7-2-4=17.
        super.onSizeChanged(w, h, oldW, oldH);
        // Centre the flag icon just above the top right corner of the text
        iconLeft = (int) ((w / 2f) + (textWidth / 2f) - (bitmapWidth / 2f));
        iconTop = (int) ((h / 2f) - (textHeight / 2) - iconMargin - (bitmapHeight / 2f));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        String textContent = text.toString();
        textWidth = getPaint().measureText(textContent);

        Rect bounds = new Rect();
        // getTextBounds gives the tight box around the drawn glyphs, so textHeight excludes the
        // font's ascent and descent padding.
        getPaint().getTextBounds(textContent, 0, textContent.length(), bounds);
        textHeight = bounds.height();
    }

    public void setCurrent(boolean current) {
        // Sizes are stored in pixels, hence COMPLEX_UNIT_PX. The underline bit is OR'd in for the
        // current button and masked out otherwise, leaving the other paint flags untouched.
        if (current) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        }
        else {
            setPaintFlags(getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        }
        this.current = current;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
        // invalidate schedules onDraw, so the asterisk appears or disappears without a layout
        // pass.
        invalidate();
    }

    /**
     * Each boolean is one byte, 1 or 0, written after the superclass state. The Parcel constructor
     * reads them in exactly the order writeToParcel writes them, so a new field must go in the
     * same position in both.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * The framework uses CREATOR to rebuild this state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public boolean flagged;
        public boolean correct;
        public boolean completed;
        public boolean stateSet;
        public boolean current;

        SavedState(Parcel in) {
            super(in);
            flagged = in.readByte() != 0;
            completed = in.readByte() != 0;
            correct = in.readByte() != 0;
            stateSet = in.readByte() != 0;
            current = in.readByte() != 0;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (flagged ? 1 : 0));
            out.writeByte((byte) (completed ? 1 : 0));
            out.writeByte((byte) (correct ? 1 : 0));
            out.writeByte((byte) (stateSet ? 1 : 0));
            out.writeByte((byte) (current ? 1 : 0));
        }
    }
}
