/*
 * Shows the remaining time of an attached count-down timer as text, refreshed once a second only
 * while the view is both started and visible in its window. start() and stop() set the started
 * flag, the window callbacks set the visible flag, and updateRunning() combines the two to start
 * or stop the timer and the handler's tick loop. Each tick renders remaining seconds through
 * DateUtils.formatElapsedTime, optionally wraps the result in the XML "format" string, then
 * notifies the tick listener. A timer must be set before starting, stopping or reading elapsed
 * time, since those calls use it directly.
 */
package uk.co.dalsanor.imagitechlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

import uk.co.dalsanor.imagitechlibrary.CountDownTimer;
import uk.co.dalsanor.imagitechlibrary.ICountDownTimer;
import uk.co.dalsanor.imagitechlibrary.R;

import logging.Logger;

@RemoteViews.RemoteView
public class ReverseChronometer extends TextView {

    private boolean visible;
    private boolean started;
    private boolean running;
    private ICountDownTimer countDownTimer;
    private String format;
    private OnChronometerTickListener tickListener;
    private Formatter formatter;
    private Locale locale;
    private StringBuilder formatBuilder;
    /**
     * Reused on every update so formatting allocates no new argument array; slot 0 holds the
     * elapsed-time text.
     */
    private Object[] formatArgs = new Object[1];
    private StringBuilder elapsedBuilder = new StringBuilder(8);
    private boolean formatErrorLogged;
    /**
     * Message code 2 drives the tick loop: while running, each message redraws, notifies and posts
     * the next one 1000 ms later. updateRunning() ends the loop with removeMessages(2), and the
     * running check drops a message that was already being handled.
     */
    private Handler tickHandler = new Handler() {
        public void handleMessage(Message m) {
            if (running) {
                updateText();
                notifyTick();
                sendMessageDelayed(Message.obtain(this, 2), 1000);
            }
        }
    };

    public ReverseChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReverseChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the optional format attribute from XML or the style; a missing attribute gives
        // null, which means plain time text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReverseChronometer, defStyleAttr, 0);
        String format = a.getString(R.styleable.ReverseChronometer_format);
        setFormat(format);
        a.recycle();
    }

    /**
     * Reads the new timer at once to notify and redraw, so it has to be non-null.
     */
    public void setCountDownTimer(CountDownTimer timer) {
        this.countDownTimer = timer;
        notifyTick();
        updateText();
    }

    public ICountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * @return the elapsed time of the countDownTimer
     */
    public long getElapsedTime() {
        return countDownTimer.getElapsedTime();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
        // formatBuilder is created only for the first non-null format, at twice its length, and is
        // kept afterwards, so a non-null format always has a builder for updateText() and
        // formatTime().
        if (format != null && formatBuilder == null) {
            formatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    public OnChronometerTickListener getOnChronometerTickListener() {
        return tickListener;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        tickListener = listener;
    }

    public void start() {
        started = true;
        // Starts the timer even while hidden; updateRunning() then starts the ticks only if the
        // view is visible.
        countDownTimer.start();
        updateRunning();
    }

    public void stop() {
        started = false;
        countDownTimer.stop();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, such as INVISIBLE or GONE, pauses the ticks.
        visible = visibility == VISIBLE;
        updateRunning();
    }

    private void updateRunning() {
        boolean running = visible && started;
        // Acts only on a change of state, so repeated visibility callbacks neither post duplicate
        // tick messages nor restart the timer.
        if (running != this.running) {
            if (running) {
                countDownTimer.start();
                updateText();
                notifyTick();
                tickHandler.sendMessageDelayed(Message.obtain(tickHandler, 2), 1000);
            } else {
                countDownTimer.stop();
                tickHandler.removeMessages(2);
            }
            this.running = running;
        }
    }

    private synchronized void updateText() {
        // Truncates milliseconds to whole seconds and clamps at zero, so an overrun shows 00:00;
        // for example, 61,500 ms gives 61 s and the text "01:01".
        long seconds = countDownTimer.getRemainingTime() / 1000L;
        seconds = Math.max(0, seconds);
        String text = DateUtils.formatElapsedTime(elapsedBuilder, seconds);

        if (format != null) {
            Locale loc = Locale.getDefault();
            // Rebuilds the Formatter when the default locale changes, so digits follow the current
            // locale; it writes into formatBuilder, which is cleared before each use.
            if (formatter == null || !loc.equals(locale)) {
                locale = loc;
                formatter = new Formatter(formatBuilder, loc);
            }
            formatBuilder.setLength(0);
            formatArgs[0] = text;
            try {
                formatter.format(format, formatArgs);
                text = formatBuilder.toString();
            } catch (IllegalFormatException ill) {
                if (!formatErrorLogged) {
                    Logger.log("Illegal format string: " + format);
                    formatErrorLogged = true;
                }
            }
        }
        setText(text);
    }

    void notifyTick() {
        if (tickListener != null) {
            tickListener.onChronometerTick(this);
        }
    }

    /**
     * Formats any millisecond value the same way as updateText() but with no clamping at zero, and
     * it shares the same builders and formatter.
     */
    public String formatTime(long time) {
        long seconds = time/1000;
        String text = DateUtils.formatElapsedTime(elapsedBuilder, seconds);

        if (format != null) {
            Locale loc = Locale.getDefault();
            if (formatter == null || !loc.equals(locale)) {
                locale = loc;
                formatter = new Formatter(formatBuilder, loc);
            }
            formatBuilder.setLength(0);
            formatArgs[0] = text;
            try {
                formatter.format(format, formatArgs);
                text = formatBuilder.toString();
            } catch (IllegalFormatException ill) {
                if (!formatErrorLogged) {
                    Logger.log("Illegal format string: " + format);
                    formatErrorLogged = true;
                }
            }
        }
        return text;
    }

    public interface OnChronometerTickListener {
        void onChronometerTick(ReverseChronometer chronometer);
    }

    @Override
    public String toString() {
        return "ReverseChronometer{" +
                "text: " + DateUtils.formatElapsedTime(Math.max(0, countDownTimer.getRemainingTime() / 1000L)) +
                ", mStarted=" + started +
                ", mRunning=" + running +
                "} " + super.toString();
    }
}
