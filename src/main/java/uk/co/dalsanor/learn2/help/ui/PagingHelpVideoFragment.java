/*
 * Shows help pages in a swipeable pager with a page indicator, a next button and a dismiss action
 * that closes the host activity. newInstance stores a test-session flag and the help tags in the
 * arguments, and onCreate reads them back. onCreateView inflates and binds the views, then
 * onViewCreated builds the adapter from the stored values and attaches it and the indicator to the
 * pager. Because the adapter depends on both values, they must be read before the view is created.
 */
package uk.co.dalsanor.learn2.help.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prometric.odtt.R;
import com.viewpagerindicator.CirclePageIndicator;

import onboarding.BasePagingHelpFragment;
import onboarding.HelpDialogConfig;
import onboarding.HelpPagerAdapter;
import onboarding.PagerSetupHelper;

public class PagingHelpVideoFragment extends BasePagingHelpFragment
{
    @BindView(R.id.help_pager)
    ViewPager pager;
    @BindView(R.id.pager_indicator)
    CirclePageIndicator pagerIndicator;
    @BindView(R.id.button_help_next)
    Button nextButton;
    private final PagerSetupHelper pagerHelper = new PagerSetupHelper();
    /**
     * Stays false unless the arguments set it, and is passed into the adapter, so it must be
     * settled before onViewCreated runs.
     */
    private boolean inTestSession = false;
    private Unbinder unbinder;
    /**
     * Null when the fragment has no arguments, and then passed to createPagerAdapter as null.
     */
    private CharSequence helpTextValue;

    public static PagingHelpVideoFragment newInstance(CharSequence helpTagsToShow) {
        PagingHelpVideoFragment fragment = new PagingHelpVideoFragment();
        Bundle args = new Bundle();
        args.putBoolean("in_test", true);
        args.putCharSequence("help_text", helpTagsToShow);
        fragment.setArguments(args);
        return fragment;
    }

    protected HelpPagerAdapter createPagerAdapter(CharSequence helpListType)
    {
        return new helpvideo.HelpVideoPagerAdapter(this, helpListType, inTestSession);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setDialogConfig(new HelpDialogConfig(R.style.AppTheme_FullscreenDialog, R.color.help_video));
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        inTestSession = false;
        if (bundle != null) {
            inTestSession = bundle.getBoolean("in_test", false);
            helpTextValue = bundle.getCharSequence("help_text");
        }
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState)
    {
        View view = inflater.inflate(
            R.layout.fragment_dialog_paging_help_video,
            container,
            false);
        unbinder = ButterKnife.bind(this, view);

        // The pager and next button are configured here, but the adapter is only attached later,
        // in onViewCreated.
        setUpPager(pager);
        setUpNextButton(nextButton);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The view binding wires this to the dismiss button; it finishes the whole host activity
     * rather than removing only this fragment.
     */
    @OnClick
    public void onDismissClicked()
    {
        getActivity().finish();
    }

    @OnClick
    public void onNext()
    {
        // Moves one page forward. On the last page, ViewPager clamps the index, so with three
        // pages and page 2 showing, asking for 3 leaves page 2 in place.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here because it needs the bound pager and the values read in
        // onCreate; pagerAdapter is a field inherited from the base class.
        pagerAdapter = createPagerAdapter(helpTextValue);
        pagerHelper.attachAdapter(pager, pagerAdapter, this);
        pagerHelper.attachIndicator(pagerIndicator, pagerAdapter, pager);
    }
}
