/*
 * Draws a dial image with a text label bent along a circle whose top crosses the dial a third of
 * the way down. The image must be a LayerDrawable whose progress layer takes a level. onMeasure
 * records the view and fitted dial sizes, and layoutText turns them into a text size and a
 * circular path that onDraw writes along. layoutText needs measured sizes, so onSizeChanged reruns
 * it.
 */
package uk.co.dalsanor.learn2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prometric.odtt.R;

import java.lang.ref.WeakReference;

/**
 * A view that displays a dial widget with optional text under it.
 */
public class DialView extends ImageView {
    private boolean textEmpty;
    private String text;

    private Rect textBounds;
    private Paint textPaint;
    private Path textPath;
    private int textHeight;
    private boolean textSmall;
    private int initialLevel;
    private int levelOffset;
    private ValueAnimator.AnimatorUpdateListener levelListener;
    private Drawable levelDrawable;
    private float progress;
    private int viewWidth;
    private int viewHeight;
    private float textRadius;
    private int fittedWidth;
    private int fittedHeight;

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "";
        textBounds = new Rect();
        textSmall = false;
        initialLevel = 0;
        levelOffset = 0;
        progress = 0;

        init();
    }

    /**
     * With a fitted height of 300 in a view 400 high, text is 50 (25 when small), the dial top is
     * 50, the radius 450 and the circle's centre 600, so the arc's top lies 100 below the dial
     * top.
     */
    private void layoutText() {
        textEmpty = TextUtils.isEmpty(text);

        if (textEmpty) {
            return;
        }

        float textSize;

        if (textSmall) {
            textSize = fittedHeight / 12f;
            textPaint.setTextSize(textSize);
        } else {
            textSize = fittedHeight / 6f;
            textPaint.setTextSize(textSize);
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textHeight = textBounds.height();
        textPath = new Path();
        int dialHeight = fittedHeight;
        float dialTop = (viewHeight - dialHeight) / 2f;
        float dialCenterX = viewWidth / 2f;
        textRadius = dialHeight * 1.5f;
        float paddedBottom = dialTop + textRadius + dialHeight / 3f;
        textPath.addCircle(dialCenterX, paddedBottom, textRadius, Path.Direction.CW);
    }

    public void init() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // This overrides the white set above.
        textPaint.setColor(getResources().getColor(R.color.dial_text));
        float scale = getResources().getDisplayMetrics().density;
        // The negative dy places the shadow 4 dp above the glyphs.
        textPaint.setShadowLayer(4, 0, -4 * scale, Color.BLACK);

        setAdjustViewBounds(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        levelListener = new LevelUpdateListener(this);
        // The image must be a LayerDrawable with a layer of id android.R.id.progress, or init
        // fails.
        LayerDrawable layers = (LayerDrawable) getDrawable();
        levelDrawable = layers.findDrawableByLayerId(android.R.id.progress);
        levelDrawable.setLevel(initialLevel);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!textEmpty) {
            // Centre alignment centres the text on the path's midpoint plus this offset: half way
            // round plus a quarter is the top of the circle, where the path runs left to right
            double circumference = 2 * Math.PI * textRadius;
            // textHeight/2 moves the baseline towards the circle's centre, so the glyphs sit
            // across the arc rather than above it.
            canvas.drawTextOnPath(text, textPath, (float) (circumference * 0.25), textHeight /
                    2f, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size just measured, not the spec's limit, which for wrap_content is the parent's.
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        viewWidth = widthSize;
        viewHeight = heightSize;
        Drawable drawable = getDrawable();
        // The dial is never taken larger than its drawable's natural size.
        fittedWidth = Math.min(widthSize, drawable.getIntrinsicWidth());
        fittedHeight = Math.min(viewHeight, drawable.getIntrinsicHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutText();
    }

    public void setProgress(float value) {
        // Capped at 100 only; values below 0 are kept.
        progress = Math.min(100, value);
    }

    public void setText(String text) {
        this.text = text;
        layoutText();
    }

    public void setTextSmall(boolean small) {
        // Takes effect at the next setText or size change, since it does not rerun layoutText.
        textSmall = small;
    }

    /**
     * Holds the view weakly so a running animator does not keep it alive. The animator must supply
     * Integer values, which become the progress layer's level.
     */
    private static class LevelUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<DialView> viewRef;

        public LevelUpdateListener(DialView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            DialView view = viewRef.get();

            if (view == null) {
                return;
            }

            Integer level = (Integer) animation.getAnimatedValue();
            view.levelDrawable.setLevel(level);
        }
    }
}
