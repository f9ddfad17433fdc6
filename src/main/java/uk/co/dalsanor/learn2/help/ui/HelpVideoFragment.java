/*
 * Shows one help page made of a video, a title and a body text, all taken from fragment arguments.
 * The factories write those arguments through the base class helpers, either as plain text or as a
 * list of pairs. onCreateView inflates the layout, binds the three views and hands each one to a
 * base class setup method. The binding is released in onDestroyView, so the view fields are valid
 * only between those two calls.
 */
package uk.co.dalsanor.learn2.help.ui;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.prometric.odtt.R;

import java.util.List;

import onboarding.BaseHelpVideoFragment;

public class HelpVideoFragment extends BaseHelpVideoFragment
{
    @BindView(R.id.help_content)
    TextView helpText;
    @BindView(R.id.help_video)
    VideoView videoView;
    @BindView(R.id.help_title)
    TextView helpTitle;

    private Unbinder unbinder;

    public static HelpVideoFragment newInstance(String videoPath, String title, String text)
    {
        HelpVideoFragment fragment = new HelpVideoFragment();
        Bundle args = new Bundle();
        BaseHelpVideoFragment.writeArguments(videoPath, title, text, args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This works like newInstance, but the body is given as integer and string pairs, and the
     * helper takes the bundle as its first argument.
     */
    public static HelpVideoFragment newInstanceWithPairs(String videoPath, String title, List<Pair<Integer, String>> helpPairList) {
        HelpVideoFragment fragment = new HelpVideoFragment();
        Bundle args = new Bundle();
        BaseHelpVideoFragment.writeArgumentsWithPairs(args, videoPath, title, helpPairList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getBackgroundColor()
    {
        // Returns a color resource id, not a resolved color value.
        return R.color.help_video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.imagitechonboarding_fragment_dialog_help_video, container, false);
        // Binding must come before the setup calls, since they use the bound view fields; the
        // Unbinder is kept so they can be cleared later.
        unbinder = ButterKnife.bind(this, view);

        setUpVideoView(videoView);
        setUpTitle(helpTitle);
        setUpText(helpText);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound views after the base teardown, so the fragment keeps no references into
        // the destroyed hierarchy.
        unbinder.unbind();
    }
}
