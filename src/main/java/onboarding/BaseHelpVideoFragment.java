/*
 * Base for a help page fragment: static writers put the video path, title and text into an
 * arguments Bundle, and the setUp methods read them back into views that the subclass passes in.
 * Text is written either whole under "text" or as parallel icon and line lists, and setUpText
 * prefers the lists when they are present. The subclass chooses the background colour, which is
 * applied once the view exists.
 */
package onboarding;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * One help page: a video that plays on a loop when there is one, a title and a text. The text is
 * given whole, or as (icon drawable, line) pairs shown one per line.
 */
public abstract class BaseHelpVideoFragment extends Fragment {

    /**
     * A colour resource id, resolved with ContextCompat.getColor.
     */
    protected abstract int getBackgroundColor();

    public static void writeArguments(String videoPath, String title, String text, Bundle args) {
        args.putString("video_path", videoPath);
        args.putString("title", title);
        args.putString("text", text);
    }

    public static void writeArgumentsWithPairs(Bundle args, String videoPath, String title, List<Pair<Integer, String>> helpPairList) {
        args.putString("video_path", videoPath);
        args.putString("title", title);
        ArrayList<Integer> icons = new ArrayList<>();
        ArrayList<String> lines = new ArrayList<>();
        // The pairs are split into two lists of the same length, so icon i belongs to line i.
        for (Pair<Integer, String> pair : helpPairList) {
            icons.add(pair.first);
            lines.add(pair.second);
        }
        args.putIntegerArrayList("text_icons", icons);
        args.putStringArrayList("text_lines", lines);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), getBackgroundColor()));
    }

    protected void setUpVideoView(final VideoView videoView) {
        String path = requireArguments().getString("video_path");
        // With no path, whether null or empty, the video view is hidden and no listeners are set.
        if (TextUtils.isEmpty(path)) {
            videoView.setVisibility(View.GONE);
            return;
        }
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(videoView::start);
        // On completion the video seeks to the start and plays again, so it loops without end.
        videoView.setOnCompletionListener(() -> {
            videoView.seekTo(0);
            videoView.start();
        });
    }

    protected void setUpTitle(TextView titleView) {
        titleView.setText(requireArguments().getString("title"));
    }

    protected void setUpText(TextView textView) {
        Bundle args = requireArguments();
        ArrayList<String> lines = args.getStringArrayList("text_lines");
        if (lines == null) {
            textView.setText(args.getString("text"));
            return;
        }
        ArrayList<Integer> icons = args.getIntegerArrayList("text_icons");
        // The lines are joined with newlines; only the first icon is drawn, at the start of the
        // text, and a null or 0 icon draws nothing.
        textView.setText(TextUtils.join("\n", lines));
        if (icons != null && !icons.isEmpty() && icons.get(0) != null && icons.get(0) != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(icons.get(0), 0, 0, 0);
        }
    }
}
