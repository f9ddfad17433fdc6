/*
 * Shows an animated indicator on the one adapter row whose index was last set and hides it on all
 * others. setSelectedIndex stores the index and asks the adapter to redraw, so every visible row
 * passes through bindIndicator. bindIndicator caches a holder on the row view and later compares
 * the row position with the stored index.
 */
package uk.co.dalsanor.learn2;

import android.view.View;
import android.widget.BaseAdapter;

import com.prometric.odtt.R;

import uk.co.dalsanor.imagitechlibrary.model.SingleIndicatorAnimatorHelper;

public class AudioIndicatorController {

    public static class IndicatorViewHolder {
        private final SingleIndicatorAnimatorHelper animator;
        public View view;

        public IndicatorViewHolder(View indicator, View view) {
            this.animator = new SingleIndicatorAnimatorHelper(indicator, view);
            this.view = indicator;
        }

        public void show() {
            animator.show();
        }

        public void hide() {
            animator.hide();
        }
    }

    private BaseAdapter adapter;
    private int indicatorId;
    /**
     * -1 means no row is selected.
     */
    private int selectedIndex = -1;

    public AudioIndicatorController(BaseAdapter adapter, int indicatorId) {
        this.adapter = adapter;
        this.indicatorId = indicatorId;
    }

    public void setSelectedIndex(int adapterIndex) {
        selectedIndex = adapterIndex;
        // Forces the visible rows to rebind, so the new index reaches bindIndicator.
        adapter.notifyDataSetChanged();
    }

    public void bindIndicator(final View parentView, final int position) {
        final IndicatorViewHolder holder;
        // The holder is cached under its own tag id, so recycled rows reuse their animator instead
        // of creating one per bind.
        Object parentTag = parentView.getTag(R.id.indicator_adapter_helper);

        if (parentTag != null && parentTag instanceof IndicatorViewHolder) {
            holder = (IndicatorViewHolder) parentTag;
        } else {

            View view = parentView.findViewById(indicatorId);
            IndicatorViewHolder foundHolder = new IndicatorViewHolder(view, parentView);
            parentView.setTag(R.id.indicator_adapter_helper, foundHolder);
            holder = foundHolder;
        }

        // Posted, so the comparison uses selectedIndex at run time. With selectedIndex 2, only the
        // row at position 2 shows the indicator.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex != -1 && position == selectedIndex) {
                    holder.show();
                } else {
                    holder.hide();
                }
            }
        });
    }
}
