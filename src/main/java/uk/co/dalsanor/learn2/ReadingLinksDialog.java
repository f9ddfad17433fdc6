/*
 * Base dialog that supplies a Close button, plus a Further Reading button that opens
 * DocumentActivity when the arguments carry a non-empty asset_url_links value. Subclasses such as
 * MarkingDialog add a title and content to the dialog it creates.
 */
package uk.co.dalsanor.learn2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import dialog.BaseDialogFragment;

public abstract class ReadingLinksDialog extends BaseDialogFragment {
  protected AlertDialog.Builder buildDialogBuilder() {
    final FragmentActivity activity = getActivity();
    // requireArguments throws if the dialog was created without arguments.
    String urlLinks = requireArguments().getString("asset_url_links");
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    if (!TextUtils.isEmpty(urlLinks)) {
      builder.setNeutralButton("Further Reading", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = DocumentActivity.DocumentLauncher.createIntent(activity, urlLinks);
          // Started from the fragment with request code 1, so any result comes back to this
          // fragment.
          startActivityForResult(intent, 1);
        }
      });
    }

    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    return builder;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return buildDialogBuilder()
        .create();
  }
}
