/*
 * Builds a Dialog from a layout, fills in its title, description, gesture icons and buttons, can
 * place it under an anchor view, and shows it at once. The Builder collects the values, and build
 * creates and shows the Dialog and wraps it so the caller can dismiss it later. When a pager is
 * given, a listener closes the dialog on any page other than the one current at build time.
 * Pressing either action button also closes it.
 */
package tooltip;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prometric.odtt.R;

/**
 * A "did you know" tip about a gesture: title, description, up to three gesture icons and up to two actions. It is
 * shown when built and goes away when the pager moves to another page.
 */
public class ShortcutTooltip {
    /**
     * The dialog that build has already shown; dismiss acts on it directly.
     */
    private final Dialog dialog;

    private ShortcutTooltip(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private int title;
        private int description;
        /**
         * Three slots matched by index to the layout's gesture views; 0 leaves a slot empty and
         * hides its view.
         */
        private final int[] gestures = new int[3];
        /**
         * Any replacement layout must contain every view id that build looks up, since the results
         * are used without null checks.
         */
        private int layout = R.layout.dialog_shortcut;
        private ViewPager pager;
        private View anchor;
        private int primaryText;
        private View.OnClickListener primary;
        private int secondaryText;
        private View.OnClickListener secondary;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder description(int description) {
            this.description = description;
            return this;
        }

        public Builder gestureIcons(int first, int second, int third) {
            gestures[0] = first;
            gestures[1] = second;
            gestures[2] = third;
            return this;
        }

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder pager(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder primaryAction(int text, View.OnClickListener listener) {
            primaryText = text;
            primary = listener;
            return this;
        }

        public Builder secondaryAction(int text, View.OnClickListener listener) {
            secondaryText = text;
            secondary = listener;
            return this;
        }

        public ShortcutTooltip build() {
            final Dialog dialog = new Dialog(context);
            View view = LayoutInflater.from(context).inflate(layout, null, false);
            // 0 means not set, because 0 is never a valid resource id; the title goes both to the
            // window and to the layout's title view.
            if (title != 0) {
                dialog.setTitle(title);
                ((TextView) view.findViewById(R.id.shortcut_title)).setText(title);
            }
            if (description != 0) {
                ((TextView) view.findViewById(R.id.shortcut_description)).setText(description);
            }
            int[] iconIds = {R.id.shortcut_gesture_1, R.id.shortcut_gesture_2, R.id.shortcut_gesture_3};
            for (int i = 0; i < iconIds.length; i++) {
                ImageView icon = view.findViewById(iconIds[i]);
                if (gestures[i] != 0) {
                    icon.setImageResource(gestures[i]);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            bindAction(view.findViewById(R.id.shortcut_primary), primaryText, primary, dialog);
            bindAction(view.findViewById(R.id.shortcut_secondary), secondaryText, secondary, dialog);
            dialog.setContentView(view);
            // Example: an anchor at (40, 200) with height 48 places the dialog at x 40, y 248; TOP
            // and START gravity make x and y count from the top-left corner.
            if (anchor != null && dialog.getWindow() != null) {
                // Placed just below the view the tip is about.
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = location[0];
                params.y = location[1] + anchor.getHeight();
                dialog.getWindow().setAttributes(params);
            }
            if (pager != null) {
                // Captured at build time. Reselecting this page keeps the tip, while the first
                // other page closes it and unregisters the listener.
                final int page = pager.getCurrentItem();
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (position != page) {
                            dialog.dismiss();
                            pager.removeOnPageChangeListener(this);
                        }
                    }
                });
            }
            // Shown before returning, so build both creates and displays the tip.
            dialog.show();
            return new ShortcutTooltip(dialog);
        }

        /**
         * With no listener the button is hidden; text 0 keeps the layout's own label, and a click
         * runs the listener before closing the dialog.
         */
        private static void bindAction(Button button, int text, final View.OnClickListener listener, final Dialog dialog) {
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            if (text != 0) {
                button.setText(text);
            }
            button.setOnClickListener(v -> {
                listener.onClick(v);
                dialog.dismiss();
            });
        }
    }
}
