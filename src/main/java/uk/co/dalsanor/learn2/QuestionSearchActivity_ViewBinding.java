/*
 * Butter Knife binding for QuestionSearchActivity. Each required view is found in source by id,
 * cast to its field type and assigned to the activity's field. Listeners are installed that
 * forward editor actions, switch changes and clicks to the activity's handler methods. A missing
 * or wrongly typed view makes the constructor throw, with the description string naming the field
 * and method. unbind clears the fields, then removes the listeners through views kept in this
 * class, and it can run only once.
 */
package uk.co.dalsanor.learn2;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.prometric.odtt.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuestionSearchActivity_ViewBinding implements Unbinder {
  private QuestionSearchActivity target;

  /**
   * Views that carry listeners are kept here because unbind nulls the activity's fields before it
   * removes the listeners.
   */
  private View searchFieldView;

  private View includeCaseStudiesView;

  private View includeAnswersView;

  private View toggleSearchButtonView;

  private View startTestButtonView;

  public QuestionSearchActivity_ViewBinding(final QuestionSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView are separate steps so the same view can be both assigned and
    // given a listener; the description names both, so a failure points at either.
    view = Utils.findRequiredView(source, R.id.search_data, "field 'searchField' and method 'onEditorAction'");
    target.searchField = Utils.castView(view, R.id.search_data, "field 'searchField'", EditText.class);
    searchFieldView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's return value is passed through, so true consumes the editor action.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", RecyclerView.class);
    target.placeholderText = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'placeholderText'", TextView.class);
    target.filterPanel = Utils.findRequiredView(source, R.id.search_filter_panel, "field 'filterPanel'");
    view = Utils.findRequiredView(source, R.id.search_include_case_studies, "field 'includeCaseStudies' and method 'filterChanged'");
    target.includeCaseStudies = Utils.castView(view, R.id.search_include_case_studies, "field 'includeCaseStudies'", Switch.class);
    includeCaseStudiesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every checked change calls filterChanged and ignores the new value p1, because the
        // activity reads both switches itself.
        target.filterChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_include_answers, "field 'includeAnswers' and method 'filterChanged'");
    target.includeAnswers = Utils.castView(view, R.id.search_include_answers, "field 'includeAnswers'", Switch.class);
    includeAnswersView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.filterChanged();
      }
    });
    target.topPanelContainer = Utils.findRequiredViewAsType(source, R.id.top_panel_container, "field 'topPanelContainer'", ViewGroup.class);
    target.questionSearchRoot = Utils.findRequiredViewAsType(source, R.id.question_search_root, "field 'questionSearchRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_toggle_search_filter, "field 'toggleSearchButton' and method 'toggleFilter'");
    target.toggleSearchButton = Utils.castView(view, R.id.button_toggle_search_filter, "field 'toggleSearchButton'", ImageButton.class);
    toggleSearchButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
    // quick repeated taps on the toggle run toggleFilter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFilter(p0);
      }
    });
    target.caseStudyFilterViews = Utils.findRequiredView(source, R.id.case_study_filters, "field 'caseStudyFilterViews'");
    view = Utils.findRequiredView(source, R.id.button_question_search_test, "field 'startTestButton' and method 'performSearch'");
    target.startTestButton = Utils.castView(view, R.id.button_question_search_test, "field 'startTestButton'", Button.class);
    startTestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a Button before passing it to performSearch,
        // throwing with the method name if not.
        target.performSearch(Utils.castParam(p0, "doClick", 0, "performSearch", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    QuestionSearchActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All view fields are nulled so the activity no longer holds the views after unbinding.
    target.searchField = null;
    target.list = null;
    target.placeholderText = null;
    target.filterPanel = null;
    target.includeCaseStudies = null;
    target.includeAnswers = null;
    target.topPanelContainer = null;
    target.questionSearchRoot = null;
    target.toggleSearchButton = null;
    target.caseStudyFilterViews = null;
    target.startTestButton = null;

    ((TextView) searchFieldView).setOnEditorActionListener(null);
    searchFieldView = null;
    ((CompoundButton) includeCaseStudiesView).setOnCheckedChangeListener(null);
    includeCaseStudiesView = null;
    ((CompoundButton) includeAnswersView).setOnCheckedChangeListener(null);
    includeAnswersView = null;
    toggleSearchButtonView.setOnClickListener(null);
    toggleSearchButtonView = null;
    startTestButtonView.setOnClickListener(null);
    startTestButtonView = null;
  }
}
