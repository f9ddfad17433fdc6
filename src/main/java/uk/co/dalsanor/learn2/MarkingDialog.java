/*
 * Shows a marking verdict as the dialog title, with the official content and an optional extra
 * explanation, and keeps the base class's Further Reading and Close buttons. newInstance packs the
 * texts and the links URL into arguments that onCreateDialog reads back. A radio group switches
 * between the two texts only when both are present.
 */
package uk.co.dalsanor.learn2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prometric.odtt.R;

public class MarkingDialog extends ReadingLinksDialog {
  private DialogInterface.OnDismissListener dismissListener;

  private static void showSelectedMessage(String explanation, String content, TextView message, RadioGroup group, int checkedId) {
    // The extra-explanation radio shows the explanation, and any other checked id shows the
    // official content.
    String toShow = checkedId == R.id.radio_dialog_marking_extra ? explanation : content;
    message.setText(toShow);
  }

  public static MarkingDialog newInstance(String url, String title, String content, String extra) {

    Bundle bundle = new Bundle();
    bundle.putString("verdict", title);
    bundle.putString("content", content);
    bundle.putString("explanation_extra", extra);
    bundle.putString("asset_url_links", url);

    MarkingDialog dialog = new MarkingDialog();
    dialog.setArguments(bundle);

    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The cast holds because ReadingLinksDialog builds an AlertDialog.
    AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);

    Bundle args = getArguments();

    String title = args.getString("verdict");
    String content = args.getString("content");
    String extra = args.getString("explanation_extra");

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View view = inflater.inflate(R.layout.dialog_marking, null, false);

    final TextView message  = view.findViewById(R.id.dialog_message);
    final RadioGroup group = view.findViewById(R.id.radio_group_dialog_marking);

    // Set before the check calls below, so they also trigger it and the shown text follows the
    // checked button.
    group.setOnCheckedChangeListener((g, id) -> showSelectedMessage(extra, content, message, g, id));

    boolean hasExtra = !TextUtils.isEmpty(extra);
    boolean hasContent = !TextUtils.isEmpty(content);

    // Java binds ^ tighter than | and | tighter than &&, so this is true exactly when one text is
    // non-empty. Content alone hides the radios and shows the content, while both or neither leave
    // the radios visible on the official text.
    if (hasContent | hasExtra && hasContent ^ hasExtra) {
      group.setVisibility(View.GONE);
      if (hasExtra) {
        message.setText(extra);
        group.check(R.id.radio_dialog_marking_extra);
      } else {
        message.setText(content);
        group.check(R.id.radio_dialog_marking_official);
      }
    } else {
      message.setText(content);
      group.check(R.id.radio_dialog_marking_official);
    }

    // Subclass hook that runs before the view is set on the dialog.
    onContentInflated(view);

    dialog.setTitle(title);
    dialog.setView(view);

    return dialog;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dismissListener = listener;
  }

  protected void onContentInflated(View view) {
    // Access views here
  }
}
