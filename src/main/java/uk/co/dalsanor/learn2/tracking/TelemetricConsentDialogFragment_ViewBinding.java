/*
 * Connects the consent dialog's accept and decline buttons to its onResult method and later
 * disconnects them. The constructor finds both views in the inflated layout and installs
 * debouncing click listeners. unbind undoes this once.
 */
package uk.co.dalsanor.learn2.tracking;

import android.view.View;

import butterknife.Unbinder;

import com.prometric.odtt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TelemetricConsentDialogFragment_ViewBinding implements Unbinder {
    private TelemetricConsentDialogFragment target;

    private View acceptButton;
    private View declineButton;

    public TelemetricConsentDialogFragment_ViewBinding(final TelemetricConsentDialogFragment fragment, View source) {
        this.target = fragment;

        View view;
        // findRequiredView throws if the layout lacks the id, and the text names the method that
        // needed the view.
        view = Utils.findRequiredView(source, R.id.button_accept, "method 'onResult'");
        acceptButton = view;
        // Both buttons route to the same handler, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onResult(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_decline, "method 'onResult'");
        declineButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onResult(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Removing the listeners drops their hold on the fragment, which each anonymous listener
        // captures.
        acceptButton.setOnClickListener(null);
        acceptButton = null;
        declineButton.setOnClickListener(null);
        declineButton = null;
    }
}
