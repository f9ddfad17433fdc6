/*
 * Butter Knife binding for a question row's ViewHolder: it finds the text view (required) and the
 * image view (optional) in the row and clears both on unbind.
 */
package uk.co.dalsanor.learn2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.prometric.odtt.R;

import butterknife.internal.Utils;

public class QuestionListAdapterBase$ViewHolder_ViewBinding implements Unbinder {
  private QuestionListAdapterBase.ViewHolder target;

  public QuestionListAdapterBase$ViewHolder_ViewBinding(QuestionListAdapterBase.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'tv_text'", TextView.class);
    // Optional lookup leaves image null when the layout has no question_image view, which is why
    // the adapter checks holder.image for null.
    target.image = Utils.findOptionalViewAsType(source, R.id.question_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuestionListAdapterBase.ViewHolder target = this.target;
    // Unbinding works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text = null;
    target.image = null;
  }
}
