/*
 * Fills the three view fields of HelpVideoFragment from an inflated hierarchy and clears them
 * again on unbind. The constructor looks up each view by id and type and fails if a view is
 * missing or of the wrong class.
 */
package uk.co.dalsanor.learn2.help.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.prometric.odtt.R;

public class HelpVideoFragment_ViewBinding implements Unbinder {
  private HelpVideoFragment target;

  public HelpVideoFragment_ViewBinding(HelpVideoFragment target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.help_video, "field 'videoView'", VideoView.class);
    target.helpTitle = Utils.findRequiredViewAsType(source, R.id.help_title, "field 'helpTitle'", TextView.class);
    target.helpText = Utils.findRequiredViewAsType(source, R.id.help_content, "field 'helpText'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpVideoFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.helpTitle = null;
    target.helpText = null;
  }
}
