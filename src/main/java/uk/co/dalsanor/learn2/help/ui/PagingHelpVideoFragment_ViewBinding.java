/*
 * Connects PagingHelpVideoFragment to its inflated layout. It fills the pager, indicator and
 * next-button fields by id and type, and installs debounced click listeners so that the next
 * button calls onNext and the dismiss button calls onDismissClicked. It keeps both clickable views
 * so unbind can remove their listeners, and unbind then nulls the fields and may run only once.
 */
package uk.co.dalsanor.learn2.help.ui;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prometric.odtt.R;
import com.viewpagerindicator.CirclePageIndicator;

public class PagingHelpVideoFragment_ViewBinding implements Unbinder {
  private PagingHelpVideoFragment target;

  private View nextButtonView;

  private View dismissButtonView;

  public PagingHelpVideoFragment_ViewBinding(PagingHelpVideoFragment target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.help_pager,
        "field 'pager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator,
        "field 'pagerIndicator'", CirclePageIndicator.class);
    View view;
    // The next button is both a field and a click target, so it is found once, cast for the field,
    // and the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.button_help_next, "field 'nextButton' and method 'onNext'");
    target.nextButton = Utils.castView(view, R.id.button_help_next, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // A debouncing listener ignores clicks that arrive in quick succession after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    // The dismiss button has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.button_dismiss, "method 'onDismissClicked'");
    dismissButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PagingHelpVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.pagerIndicator = null;
    target.nextButton = null;

    // Removing the listeners stops the old views from calling back into the fragment after its
    // views are gone.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
  }
}
