/*
 * Variant of the rating prompt whose tryShowRating reports true in every case, either after
 * opening the rating screen or after finishing the activity; saving and restoring state do
 * nothing.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes the activity when the rating screen is not shown.
 */
public class RatingBackPromptHandler extends RatingPromptHandler {
	public RatingBackPromptHandler(Activity activity) {
		super(activity);
	}

	public void onSaveState(Bundle outState) {
	}

	public void onRestoreState(Bundle savedInstanceState) {
	}

	@Override
	public boolean tryShowRating() {
		if (!super.tryShowRating()) {
			final Activity activity = activityRef.get();

			if (activity == null) {
				// An activity that has been collected has nothing left to finish.
				return true;
			}

			activity.finish();
		}

		return true;
	}

	public boolean allowsBack() {
		return true;
	}
}
