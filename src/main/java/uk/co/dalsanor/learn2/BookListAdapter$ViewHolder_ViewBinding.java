/*
 * Connects a BookListAdapter.ViewHolder's tv_text field to the item view's text1 view, failing if
 * that view is missing or is not a TextView. unbind() clears the field again.
 */
package uk.co.dalsanor.learn2;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class BookListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookListAdapter.ViewHolder target;

  public BookListAdapter$ViewHolder_ViewBinding(BookListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_text = butterknife.internal.Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'tv_text'", TextView.class);
  }

  @Override
  public void unbind() {
    BookListAdapter.ViewHolder target = this.target;
    // A second unbind() throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text = null;
  }
}
