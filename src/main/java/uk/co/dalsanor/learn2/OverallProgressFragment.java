/*
 * A session progress screen that adds a radio group of filter buttons and a readiness summary to
 * SessionProgressFragment. onViewCreated finds the group, lets the base class set up, wires the
 * buttons, fills the recommendation text and evens out the button text sizes before the first
 * draw. Checking a button goes through the group, whose listener syncs every button, sets
 * includeFailed and includePassed, and redraws the graph. sessions, hostActivity, summaryText,
 * recommendationText, averageScore, both include flags and refreshGraph come from the base class.
 */
package uk.co.dalsanor.learn2;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.mathete.model.Session;

public class OverallProgressFragment extends SessionProgressFragment
{

	/**
	 * Null until onViewCreated finds it. setupButtons skips its work while this is null, and
	 * equalizeTextSizes expects it to be set.
	 */
	private RadioGroup buttonGroup;

	/**
	 * Keeps one button checked at all times: checking goes through the group, and unchecking the
	 * current button checks it again.
	 */
	private void onButtonToggled(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			// Routes the check through the group, so once setupButtons has attached
			// ButtonCheckListener, that listener updates the filters and the graph.
			buttonGroup.check(buttonView.getId());
		}
		else if (buttonView.getId() == buttonGroup.getCheckedRadioButtonId())
		{
			// Checking it again fires this listener with isChecked true, which leads back into the
			// branch above.
			buttonView.setChecked(true);
		}
	}

	/**
	 * Gives every text child of the group the smallest text size found among them, so auto-sized
	 * labels match. For example, sizes of 42, 36 and 40 px all become 36 px.
	 */
	private void equalizeTextSizes()
	{
		// Starts at Float.MAX_VALUE so any text child lowers it; with no TextView children it is
		// never applied.
		float minValue = Float.MAX_VALUE;
		int count = buttonGroup.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = buttonGroup.getChildAt(i);
			if (child instanceof TextView)
			{
				TextView childText = (TextView) child;
				float textSize = childText.getTextSize();
				if (textSize < minValue) minValue = textSize;
			}
		}

		for (int i = 0; i < count; i++)
		{
			View child = buttonGroup.getChildAt(i);
			if (child instanceof TextView)
			{
				TextView childText = (TextView) child;
				// Auto-sizing is turned off first so the fixed pixel size set next stays in
				// effect.
				TextViewCompat.setAutoSizeTextTypeWithDefaults(childText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
				childText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minValue);
			}
		}
	}

	@Override
	protected void updateSummary()
	{
		// Overrides the base summary with the average_score string, formatted with averageScore.
		summaryText.setText(getResources().getString(R.string.average_score, averageScore));
	}

	/**
	 * Gives every CompoundButton child the toggle listener and checks 'all', then attaches the
	 * group listener.
	 */
	public void setupButtons()
	{
		if (buttonGroup != null)
		{
			int count = buttonGroup.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View child = buttonGroup.getChildAt(i);
				if (child instanceof CompoundButton)
				{
					CompoundButton button = (CompoundButton) child;
					// Replaces any listener the button already had.
					button.setOnCheckedChangeListener((buttonView, isChecked) ->
					{
						onButtonToggled(buttonView, isChecked);
					});
					// Checking 'all' here goes through onButtonToggled, but the group listener is
					// only attached below, so no graph refresh runs during setup.
					if (button.getId() == R.id.button_show_sessions_all)
					{
						button.setChecked(true);
					}
				}
			}
			// From here on, every change to the group's checked id resets the filters and redraws
			// the graph.
			buttonGroup.setOnCheckedChangeListener(new ButtonCheckListener());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_session_progress, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Must be set before setupButtons, which does nothing while buttonGroup is null.
		buttonGroup = view.findViewById(R.id.session_buttons_container);
		super.onViewCreated(view, savedInstanceState);
		setupButtons();

		refreshSessionSummary();
		// Runs once, just before the first draw, when the labels already have their laid-out
		// sizes, and then removes itself.
		androidx.core.view.OneShotPreDrawListener.add(buttonGroup, () -> equalizeTextSizes());
	}

	/**
	 * Picks the theory sessions out of sessions and shows ReadinessAssessor's text for them in
	 * recommendationText.
	 */
	public void refreshSessionSummary()
	{
		List<Session> justTheorySessions = null;
		// With no sessions or no host activity, assessReadiness gets null rather than an empty
		// list.
		if (sessions != null && hostActivity != null)
		{
			justTheorySessions = new ArrayList<>();
			for (Session session : sessions)
			{
				// Only sessions of type 2 are counted; null entries are skipped.
				if (session != null && session.getType() == 2)
				{
					justTheorySessions.add(session);
				}
			}
		}

		String summary = ReadinessAssessor.assessReadiness(justTheorySessions);
		recommendationText.setText(summary);
	}

	/**
	 * Runs on every change to the group's checked id, including the checks that onButtonToggled
	 * routes through the group.
	 */
	public class ButtonCheckListener implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			int count = group.getChildCount();
			for (int i = 0; i < count; i++)
			{
				View child = group.getChildAt(i);
				if (child instanceof CompoundButton)
				{
					CompoundButton button = (CompoundButton) child;
					// Copies the group's checked id onto every CompoundButton child, so exactly
					// one stays checked.
					if (child.getId() != checkedId)
					{
						button.setChecked(false);
					}
					else
					{
						button.setChecked(true);
					}
				}
			}
			// Learning shows failed sessions only and exams shows passed only; any other id,
			// including 'all', shows both.
			if (checkedId == R.id.button_show_sessions_learning)
			{
				includeFailed = true;
				includePassed = false;
			}
			else if (checkedId == R.id.button_show_sessions_exams)
			{
				includeFailed = false;
				includePassed = true;
			}
			else
			{
				includeFailed = true;
				includePassed = true;
			}
			// Runs after every change, even when the flags end up as they were.
			refreshGraph();
		}
	}
}
