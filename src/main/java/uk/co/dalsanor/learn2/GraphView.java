/*
 * Draws a line chart of session percentages, one point per session at a fixed horizontal step,
 * over grid lines every 20%, and shows a detail popup when a point is tapped. setData gives the
 * sessions to PopupHost and rebuilds the point positions. onMeasure derives the width from the
 * session count and sets chartHeight, and onSizeChanged turns that height into yScale before
 * rebuilding the points. onTouchEvent records where the touch happened, and the click that follows
 * runs updatePopup. updatePopup hit-tests that position against each point, fills one of
 * PopupHost's two child views and positions it beside the point.
 */
package uk.co.dalsanor.learn2;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prometric.odtt.R;

import java.util.List;
import java.util.Locale;

import uk.co.dalsanor.mathete.model.Session;

public class GraphView extends RelativeLayout
        implements View.OnClickListener {

    private  Paint        gridPaint;
    private  int          gridColor               = Color.RED;

    private  float        exampleDimension        = 0f;
    private  int          axisColor               = Color.BLACK;
    private  int          labelColor              = Color.GREEN;
    private  DisplayMetrics displayMetrics;
    private  int          failColor;
    private  int          passColor;

    /**
     * Half-size of an unselected point's fill, 5 dp. The next three fields hold the unselected
     * outline (4 dp) and the selected outline and fill (7 dp and 6 dp).
     */
    private  int          pointInnerRadius;
    private  int          pointOuterRadius;
    private  int          selectedOuterHalf;
    private  int          selectedSquareHalf;
    /**
     * Horizontal distance in pixels between consecutive points, 48 dp.
     */
    private  int          pointSpacing;
    /**
     * Also 48 dp. Halved in updatePopup, it sets the vertical hit tolerance.
     */
    private  int          pointSpacingHalf;
    /**
     * Left inset of the first point, 48 dp. The grid lines also stop this far from the right edge.
     */
    private  int          pointSpacingOffset;
    private  float        popupOffset;
    /**
     * Y of the 100% grid line: the label text size plus 8 dp. The same gap is left under the
     * chart.
     */
    private  int          topMargin;
    private  Rect         textBounds;
    private  int          contentWidth;
    /**
     * Set in onMeasure as the height minus two topMargins. onSizeChanged divides it by 100 to get
     * yScale.
     */
    private  int          chartHeight;
    private  StaticLayout messageLayout;
    private  Rect         messageBounds;
    private  TextPaint    messagePaint;
    /**
     * Baseline shared by all date labels, set at the end of onMeasure.
     */
    private  float        labelBaseline;

    private  Paint        passFillPaint;
    private  Paint        failFillPaint;
    private  Paint        emptyBackgroundPaint;

    private  Paint        lineStrokePaint;
    private  Paint        lineStrokePaint2;
    private  Paint        fillPaint;

    private  TextPaint    axisLabelPaint;
    private  TextPaint    dateLabelPaint;

    private  Paint        selectedStrokePaint;
    private  Paint        pointStrokePaint;
    /**
     * Date label per point, or an empty string when a session has no completion date.
     */
    private  String[]     pointLabels;

    private  boolean      popupVisible     = false;
    /**
     * Index of the point whose popup is shown, or -1 when none is shown.
     */
    private  int          selectedIndex    = -1;
    private  int          popupX;
    private  int          popupY;
    private  View         popupView;
    private  String       failLabel;
    private  String       passLabel;
    /**
     * Session type per point. Type 2 selects a square marker in onDraw.
     */
    private  int[]        pointStates;

    /**
     * The value -1 means no touch has been recorded yet, and updatePopup then selects nothing.
     */
    private  float        touchX           = -1;
    private  float        touchY           = -1;

    private  String[]     stringValues;

    private  OnPointClickListener
                          pointClickListener;

    private  PopupHost    popupHost;

    /**
     * points, pointPassed, pointStates and pointLabels are parallel arrays, one entry per session.
     * All four are null when there is no data.
     */
    private  PointF[]     points;
    private  boolean[]    pointPassed;
    private  Path         path;
    /**
     * Pixels per percentage point. It stays 0 until the first onSizeChanged, so points built
     * before then all sit on topMargin.
     */
    private  float        yScale;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);

    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.GraphView, defStyle, 0);

        textBounds = new Rect();

        gridColor = a.getColor(R.styleable.GraphView_gridColor, gridColor);

        axisColor = a.getColor(R.styleable.GraphView_axisColor, Color.rgb(0, 98, 176));

        labelColor = a.getColor(R.styleable.GraphView_labelColor, Color.BLACK);
        failColor = a.getColor(R.styleable.GraphView_failColor, Color.RED);
        passColor = a.getColor(R.styleable.GraphView_passColor, Color.GREEN);

        exampleDimension = a.getDimension(R.styleable.GraphView_exampleDimension, exampleDimension);

        a.recycle();


        final Resources resources = getResources();
        displayMetrics = resources.getDisplayMetrics();

        // Every dp value below is converted with the screen density and truncated to whole pixels.
        pointSpacingOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48f,
                displayMetrics
        );

        // The label text size doubles as font height. With the default exampleDimension of 0, text
        // has size 0 and topMargin is 8 dp alone. For example, 36 px at density 2 gives a
        // topMargin of 36 + 16 = 52.
        float fontHeight = exampleDimension;
        topMargin = (int) (fontHeight
                + ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8f,
                displayMetrics
                )));

        pointInnerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5f,
                displayMetrics
        );

        pointOuterRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f,
                displayMetrics
        );

        selectedOuterHalf = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                7f,
                displayMetrics
        );

        selectedSquareHalf = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6f,
                displayMetrics
        );

        pointSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48f,
                displayMetrics
        );

        pointSpacingHalf = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48f,
                displayMetrics
        );

        int lineStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f,
                displayMetrics
        );

        int gridStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1f,
                displayMetrics
        );

        axisLabelPaint = new TextPaint();
        axisLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        axisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        axisLabelPaint.setTextSize(fontHeight);
        axisLabelPaint.setColor(labelColor);

        dateLabelPaint = new TextPaint();
        dateLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        dateLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Date labels are three quarters the size of the axis labels.
        dateLabelPaint.setTextSize(fontHeight * 0.75f);
        dateLabelPaint.setColor(labelColor);

        messagePaint = new TextPaint();
        messagePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        messagePaint.setTextAlign(Paint.Align.LEFT);
        messagePaint.setTextSize(fontHeight);
        messagePaint.setColor(labelColor);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        lineStrokePaint = new Paint();
        lineStrokePaint.setAntiAlias(true);
        lineStrokePaint.setColor(axisColor);
        lineStrokePaint.setStyle(Paint.Style.STROKE);
        lineStrokePaint.setStrokeWidth(lineStrokeWidth);

        lineStrokePaint2 = new Paint();
        lineStrokePaint2.setAntiAlias(true);
        lineStrokePaint2.setColor(axisColor);
        lineStrokePaint2.setStyle(Paint.Style.STROKE);
        lineStrokePaint2.setStrokeWidth(lineStrokeWidth);

        failFillPaint = new Paint();
        failFillPaint.setAntiAlias(true);
        failFillPaint.setColor(failColor);
        failFillPaint.setStyle(Paint.Style.FILL);

        passFillPaint = new Paint();
        passFillPaint.setAntiAlias(true);
        passFillPaint.setColor(passColor);
        passFillPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(axisColor);
        fillPaint.setStyle(Paint.Style.FILL);

        selectedStrokePaint = new Paint();
        selectedStrokePaint.setAntiAlias(true);
        selectedStrokePaint.setColor(axisColor);
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setStrokeWidth(lineStrokeWidth);

        pointStrokePaint = new Paint();
        pointStrokePaint.setAntiAlias(true);
        pointStrokePaint.setColor(axisColor);
        pointStrokePaint.setStyle(Paint.Style.STROKE);

        // Point outlines use half the connecting line's width.
        pointStrokePaint.setStrokeWidth(lineStrokeWidth/2.0f);

        emptyBackgroundPaint = new Paint();
        emptyBackgroundPaint.setColor(getResources().getColor(R.color.graph_empty_background));

        refreshConfig();

        path = new Path();
        if (messageBounds == null) messageBounds = new Rect();

        // Horizontal inset of the popup's arrow from the popup's left edge, 13 dp.
        popupOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                13f,
                displayMetrics);

        // Created with no sessions. Its constructor adds both popup views to this layout as hidden
        // children, so getSessions returns null until setData is called.
        popupHost = new PopupHost(getContext(), null,
                R.layout.popup_window_below,
                R.layout.popup_window_above) ;

        // Upper-casing with Locale.US keeps the result the same whatever the device locale is.
        passLabel = resources.getString(R.string.pass).toUpperCase(Locale.US);
        failLabel = resources.getString(R.string.fail).toUpperCase(Locale.US);

        // Taps reach onClick only after onTouchEvent has stored their coordinates, which
        // updatePopup then reads.
        setOnClickListener(this);
        setClipToPadding(false);
    }

    private void refreshConfig() {
    }

    /**
     * Owns the session list and two reusable popup views, one shaped to sit below a point and one
     * above it. createPopup fills whichever side is asked for from one session and hides the
     * other.
     */
    public class PopupHost {

        private View         belowView                         = null;
        private View         aboveView                         = null;
        private LayoutInflater inflater;

        private List<Session> popupSessions;


        /**
         * The views are added without explicit LayoutParams, so RelativeLayout supplies its own
         * RelativeLayout.LayoutParams. updatePopup relies on that when it casts them and sets
         * margins. INVISIBLE keeps both views in layout while undrawn.
         */
        public PopupHost(Context context, List<Session> sessions, int below, int above) {
            this.popupSessions = sessions;
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            belowView = inflater.inflate(below, null, false);
            GraphView.this.addView(belowView);
            belowView.setVisibility(INVISIBLE);
            aboveView = inflater.inflate(above, null, false);
            GraphView.this.addView(aboveView);
            aboveView.setVisibility(INVISIBLE);
        }

        protected List<Session> getSessions() {
            return popupSessions;
        }

        protected void setSessions(List<Session> sessions) {
            this.popupSessions = sessions;
        }

        /**
         * Returns null when there are no sessions or the entry is null. An index outside the list
         * throws. The returned view is not made visible here, because updatePopup does that.
         */
        public View createPopup(final int index, boolean above) {
            if (popupSessions != null) {
                final Session session = popupSessions.get(index);
                if (session != null) {
                    View view = null;

                    if (above) {
                        view = aboveView;
                        belowView.setVisibility(GONE);
                    } else {
                        view = belowView;
                        aboveView.setVisibility(GONE);
                    }

                    // The percentage is truncated, so 87.9 for a passed session shows as "87%
                    // [PASS]".
                    final int pct = (int) session.getPercentage();
                    String passedStatus = session.isPassed()
                            ? passLabel.toUpperCase(Locale.US)
                            : failLabel.toUpperCase(Locale.US);

                    ((TextView) view.findViewById(R.id.score_data))
                            .setText(String.format(Locale.US,
                                    "%d%% [%s]",

                                    pct, passedStatus

                            ));

                    ((TextView) view.findViewById(R.id.answer_breakdown_data))
                            .setText(String.format(Locale.US, "%d/%d",
                                    session.getCorrectQuestions(), session.getTotalQuestions()));

                    TextView timeTakenTextView = view.findViewById(R.id.time_taken_data);
                    View timeTakenRow = view.findViewById(R.id.time_taken_row);
                    // Milliseconds become whole seconds, so anything under one second hides the
                    // row. 125 seconds shows as "02:05".
                    long elapsed = session.getTimeElapsed() / 1000;
                    if (elapsed > 0) {
                        timeTakenTextView.setText(DateUtils.formatElapsedTime(elapsed));
                        timeTakenRow.setVisibility(VISIBLE);
                    } else {
                        timeTakenRow.setVisibility(GONE);
                    }

                    TextView dateTakenTextView = view.findViewById(R.id.date_data);

                    Instant dateCompleted = session.getDateCompleted();
                    // Without a completion date, the date field keeps whatever text the reused
                    // view held before.
                    if (dateCompleted != null) {
                        long millis = dateCompleted.toEpochMilli();
                        CharSequence formattedDate =
                                DateUtils.formatDateTime(getContext(),
                                        millis,
                                        DateUtils.FORMAT_NUMERIC_DATE);
                        dateTakenTextView.setText(formattedDate);
                    }

                    // The above-side popup uses upside-down triangles so that the arrow points
                    // down at the point. Green or red follows the session's result.
                    ImageView triangle = view.findViewById(R.id.popup_triangle);
                    boolean passed = session.isPassed();
                    if (above) {
                        if (passed) {
                            triangle.setImageResource(R.drawable.ic_upsidedown_green_triangle);
                        } else {
                            triangle.setImageResource(R.drawable.ic_upsidedown_red_triangle);
                        }
                    } else {
                        if (passed) {
                            triangle.setImageResource(R.drawable.ic_green_triangle);
                        } else {
                            triangle.setImageResource(R.drawable.ic_red_triangle);
                        }
                    }
                    triangle.setVisibility(VISIBLE);

                    View questionsButton = view.findViewById(R.id.showQuestionsButton);
                    // The listener is replaced on every call, so the button opens the questions of
                    // the session shown now.
                    questionsButton.setOnClickListener(v ->
                            openQuestions(session, v)
                    );
                    // Passing 0 means UNSPECIFIED on both axes, so the measured size is the
                    // popup's natural content size.
                    view.measure(0, 0);
                    return view;
                }
            }
            return null;
        }

        /**
         * Opens the past-results screen for this session's id, started from the clicked view's
         * context.
         */
        private static void openQuestions(Session session, View v) {
            Intent lastResultsIntent =
                    QuestionActivity.QuestionActivityIntents.pastResultsIntent(v.getContext(),
                            session.getId());

            v.getContext().startActivity(lastResultsIntent);
        }

        /**
         * Measures the above-side view with no constraints. onMeasure uses the result to set a
         * minimum height.
         */
        public int getPopupHeight() {
            aboveView.measure(0, 0);
            return aboveView.getMeasuredHeight();
        }
    }


    /**
     * Each x is pointSpacingOffset + index × pointSpacing, and each y is topMargin + yScale × (100
     * − percentage), so 100% lies on topMargin and 0% lies chartHeight lower. With an offset and
     * spacing of 96, topMargin 52 and yScale 4, session 2 at 75% lands at (288, 152).
     */
    protected void rebuildPoints() {
        int index = 0;
        List<Session> sessions = popupHost.getSessions();
        if (sessions != null && sessions.size() > 0) {
            int total = sessions.size();
            points = new PointF[total];
            pointPassed = new boolean[total];
            pointStates = new int[total];
            pointLabels = new String[total];
            for (Session session : sessions) {
                float x = pointSpacingOffset + (index * pointSpacing);
                float y = topMargin + (yScale * (100 - session.getPercentage()));

                points[index] = new PointF(x, y);
                pointPassed[index] = session.isPassed();
                pointStates[index] = session.getType();
                
                Instant date = session.getDateCompleted();
                // A session whose date text did not parse has no date, and no label.
                pointLabels[index] = date == null ? "" : DateTimeFormatter.ofPattern("dd MMM")
                        .withLocale(Locale.getDefault())
                        .withZone(ZoneId.systemDefault())
                        .format(date);

                index++;
            }

            // A selection beyond the end of the new list is dropped and its popup hidden.
            if (total <= selectedIndex) {
                if (popupVisible) popupView.setVisibility(GONE);
                popupVisible = false;
                selectedIndex = -1;
            }
        } else {
            points = null;
            pointPassed = null;
            pointStates = null;
            pointLabels = null;
            if (popupVisible) popupView.setVisibility(GONE);
            popupVisible = false;
            selectedIndex = -1;
        }
        // Re-runs the hit test with the last touch so that the popup follows its point, or hides
        // it if nothing is hit.
        updatePopup();
    }

    /**
     * Recomputes each point's position the same way rebuildPoints does, with y truncated to int,
     * and selects the first point within pointSpacing/2 horizontally and pointSpacingHalf/2
     * vertically of the last touch. Both limits use integer division: with 96 px spacing, both are
     * 48 px. When no point is hit, a visible popup is hidden.
     */
    protected void updatePopup() {
        List<Session> sessions = popupHost.getSessions();
        if (sessions == null) return;
        int index = 0;
        for (Session session : sessions) {
            float pct = session.getPercentage();
            int px = pointSpacingOffset + (index * pointSpacing);
            int py = (int) (topMargin + (yScale * (100 - pct)));

            if (touchX >= 0 && Math.abs(touchX - px) < pointSpacing / 2
                    && Math.abs(touchY - py) < pointSpacingHalf / 2) {

                selectedIndex = index;

                // This first below-side build is only for measuring the arrow and the popup before
                // the side is chosen.
                popupView = popupHost.createPopup(index, false);

                int arrowLeftMargin =
                        popupView.findViewById(R.id.popup_triangle)
                                .getMeasuredWidth() / 2;

                // The arrow sits popupOffset from the popup's left edge. Subtracting that and half
                // the arrow's width puts the arrow's centre on the point's x.
                popupX = (int) (px - arrowLeftMargin - popupOffset);
                int popupWidth = popupView.getMeasuredWidth();

                int popupHeight = popupView.getMeasuredHeight();

                // Show the popup above the point when it would not fit below it
                if (py + popupHeight > getHeight()) {
                    popupView = popupHost.createPopup(index, true);
                    // Above the point, the popup's bottom ends selectedOuterHalf above it. Below
                    // the point, its top starts the same distance beneath it.
                    popupY = py - popupHeight - selectedOuterHalf;
                } else {
                    popupView = popupHost.createPopup(index, false);
                    popupY = py + selectedOuterHalf;
                }
                popupWidth = popupView.getMeasuredWidth();

                View popupArrow = popupView.findViewById(R.id.popup_triangle);

                int viewWidth = getMeasuredWidth();

                RelativeLayout.LayoutParams arrowLayoutParams =
                        (LayoutParams) popupArrow.getLayoutParams();

                // A popup past the right edge is pulled left to end at the view's width, and the
                // arrow margin moves to keep its centre on the point. With viewWidth 1000,
                // popupWidth 400, px 900 and an arrow half-width of 10, popupX is 600, the inset
                // is 300 and the margin is 290, so the arrow's centre lands at 900.
                if (popupX + popupWidth > viewWidth) {
                    popupX = viewWidth - popupWidth;

                    int arrowInset = (int)
                            Math.abs(viewWidth - (px + popupWidth));

                    arrowLayoutParams.setMargins(arrowInset - arrowLeftMargin,
                            arrowLayoutParams.topMargin,
                            arrowLayoutParams.rightMargin,
                            arrowLayoutParams.bottomMargin
                    );
                    popupArrow.setLayoutParams(arrowLayoutParams);
                } else {
                    // Otherwise the arrow goes back to its default inset, which clears any margin
                    // left over from an earlier edge case.
                    arrowLayoutParams.setMargins((int) popupOffset,
                            arrowLayoutParams.topMargin,
                            arrowLayoutParams.rightMargin,
                            arrowLayoutParams.bottomMargin
                    );
                    popupArrow.setLayoutParams(arrowLayoutParams);
                }

                RelativeLayout.LayoutParams layoutParams =
                        (LayoutParams) popupView.getLayoutParams();
                // The left padding is subtracted because RelativeLayout places children inside its
                // padding. requestLayout then applies both margins.
                layoutParams.leftMargin = popupX - getPaddingLeft();
                layoutParams.topMargin = popupY;
                popupView.requestLayout();

                popupView.setVisibility(VISIBLE);
                popupVisible = true;

                // Reports the selected index and the popup's top-left corner.
                if (pointClickListener != null) {
                    pointClickListener.onPointClicked(index, popupX, popupY);
                }
                return;
            } else {
                index++;
            }
        }

        // Reached only when no point was hit.
        if (popupVisible) {
            popupVisible = false;
            popupView.setVisibility(GONE);
        }
    }

    public float getExampleDimension() {
        return exampleDimension;
    }

    public int getGridColor() {
        return gridColor;
    }

    public OnPointClickListener getOnPointClickedListener() {
        return pointClickListener;
    }

    @Override
    public void onClick(View v) {
        // updatePopup uses the coordinates stored by onTouchEvent. The redraw shows the new
        // selected marker.
        updatePopup();
        invalidate();
    }

    /**
     * The grid loop runs pct from 0 at the top to 100 at the bottom in 20% steps and labels each
     * line with 100 − pct. Points are drawn as segments between neighbours, then as markers with
     * date labels. With no points, a centred message is drawn instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int h = getHeight();

        final int contentHeight = h - paddingTop - paddingBottom;

        for (int pct = 0; pct <= 100; pct += 20) {
            float y = topMargin + (pct * yScale);
            int startX = pointSpacingOffset;
            canvas.drawLine(
                    startX, y,
                    getMeasuredWidth() - pointSpacingOffset,
                    topMargin + (pct * yScale),
                    gridPaint);
            String pctString = Integer.toString(100 - pct) + "%";

            axisLabelPaint.getTextBounds(
                    pctString,
                    0, (pctString.length() - 1),
                    textBounds
            );

            // Labels are right-aligned to end 8 px left of the grid. Adding half the text's
            // height, whose top bound is negative, centres the label on its line.
            canvas.drawText(pctString,
                    startX + -8f,
                    y + Math.abs(textBounds.top / 2),
                    axisLabelPaint);
        }

        if (points != null && points.length > 0) {
            float sx = 0, sy = 0;

            for (int i = 0; i < points.length; i++) {
                PointF point = points[i];
                float px = point.x;
                float py = point.y;

                // The first point only starts the path. Each later point draws a segment from the
                // previous one, held in sx and sy.
                if (i < 1) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                    canvas.drawLine(sx, sy, px, py, lineStrokePaint);
                }
                sx = px;
                sy = py;
            }

            final boolean popup = popupVisible;
            int idx = 0;
            for (PointF point : points) {
                sx = point.x;
                sy = point.y;
                Paint fill = pointPassed[idx]
                        ? passFillPaint
                        : failFillPaint;

                // Type 2 sessions are drawn as squares, the others as circles
                if (popup && selectedIndex == idx) {
                    // The selected marker is drawn larger: a 6 dp fill inside a 7 dp outline of
                    // full line width.
                    int outerRadius = selectedOuterHalf;

                    int squareOuterRadius = selectedSquareHalf;

                    if (pointStates[idx] == 2) {
                        canvas.drawRect(sx - squareOuterRadius,
                                sy - squareOuterRadius,
                                sx + squareOuterRadius,
                                sy + squareOuterRadius,
                                fill);

                        canvas.drawRect(sx - outerRadius,
                                sy - outerRadius,
                                sx + outerRadius,
                                sy + outerRadius,
                                selectedStrokePaint);
                    } else {
                        canvas.drawCircle(sx, sy, squareOuterRadius, fill);

                        canvas.drawCircle(sx, sy, outerRadius, selectedStrokePaint);
                    }
                } else {
                    // Unselected markers use a 5 dp fill and a 4 dp outline at half the line
                    // width.
                    if (pointStates[idx] == 2) {
                        canvas.drawRect(sx - pointInnerRadius,
                                sy - pointInnerRadius,
                                sx + pointInnerRadius,
                                sy + pointInnerRadius,
                                fill);

                        canvas.drawRect(sx - pointOuterRadius,
                                sy - pointOuterRadius,
                                sx + pointOuterRadius,
                                sy + pointOuterRadius,
                                pointStrokePaint);
                    } else {
                        canvas.drawCircle(sx, sy, pointInnerRadius, fill);
                        canvas.drawCircle(sx, sy, pointOuterRadius, pointStrokePaint);
                    }
                }

                // Every label shares one baseline below the chart and is centred on its point's x.
                canvas.drawText(pointLabels[idx], sx, labelBaseline, dateLabelPaint);

                idx++;
            }
        } else {
            String message = "Graph could not be drawn. Insufficient data available.";
            messagePaint.getTextBounds(message,
                    0, message.length(),
                    messageBounds
            );
            // The message is wrapped to at most the view's width minus both side insets.
            int requiredWidth = getWidth() - (pointSpacingOffset * 2);
            int width = Math.min(messageBounds.width(),
                    requiredWidth
            );

            // The layout is built on the first draw without points and then reused, so its wrap
            // width does not follow later size changes.
            if (messageLayout == null) {
                messageLayout = new StaticLayout(message,
                        messagePaint,
                        width,
                        Layout.Alignment.ALIGN_NORMAL,
                        1.0f,
                        0.0f,
                        false);
            }
            width = messageLayout.getWidth();
            int height = messageLayout.getHeight();
            int x = (getWidth() - width) / 2;
            // Centred vertically within the height left after top and bottom padding.
            int y = ((contentHeight / 2) - (height / 2));

            canvas.save();
            canvas.translate(x, y);
            messageLayout.draw(canvas);
            canvas.restore();
        }

        super.onDraw(canvas);
    }


    /**
     * Height is at least 1.5 times the popup's height. With sessions, width is (count − 1) ×
     * pointSpacing plus both insets, raised to at least the parent's width. For example, 5
     * sessions with spacing and offset of 96 need 576 px, so a 1080 px parent gives 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int requiredHeight = (int) (popupHost.getPopupHeight() * 1.5f);

        if (height < requiredHeight) {
            height = requiredHeight;
        }

        List<Session> sessions = popupHost.getSessions();
        if (sessions != null && sessions.size() > 0) {
            contentWidth = (sessions.size() - 1) * pointSpacing;
            width = contentWidth + (pointSpacingOffset * 2);

            try {
                // A parent that is not a View is logged and skipped here.
                int parentWidth = ((View) getParent()).getWidth();
                if (width <= parentWidth) width = parentWidth;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            // UNSPECIFIED's mode bits are zero, so the value stays the plain pixel width.
            width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);

            int parentWidth = ((View) getParent())
                    .getMeasuredWidth();

            width = Math.max(width, parentWidth);

        } else {
            // With no sessions, the width from the measure spec is used as it is.
            contentWidth = width;
        }

        // Leaves topMargin free above and below the chart. The date labels then sit 1.5 date-text
        // sizes below the chart's bottom.
        chartHeight = height - (topMargin * 2);

        setMeasuredDimension(width, height);

        labelBaseline = topMargin + chartHeight + (dateLabelPaint.getTextSize() * 1.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // chartHeight comes from onMeasure, which runs before the size change. For example, a
        // chartHeight of 400 gives 4 px per percent.
        yScale = chartHeight / 100.0f;

        rebuildPoints();
        updatePopup();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event overwrites the stored position. Returning super's result keeps click
        // detection, and so onClick, working.
        if (event != null && event.getPointerCount() > 0) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setData(List<Session> sessions) {
        popupHost.setSessions(sessions);
        // Points are rebuilt with the current yScale at once. requestLayout re-measures the width
        // for the new count, and any resulting size change rebuilds them again.
        rebuildPoints();

        invalidate();
        requestLayout();
    }

    public void setExampleDimension(float dimension) {
        this.exampleDimension = dimension;
        refreshConfig();
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        refreshConfig();
    }

    public void setOnPointClickedListener(OnPointClickListener listener) {
        this.pointClickListener = listener;
    }

    public void setStringValues(String[] stringValues) {
        this.stringValues = stringValues;
        invalidate();
    }

    public interface OnPointClickListener {
        /**
         * The index is the session's position in the list, and x and y are the popup's top-left
         * corner in this view's coordinates.
         */
        void onPointClicked(int index, int x, int y);
    }
}
