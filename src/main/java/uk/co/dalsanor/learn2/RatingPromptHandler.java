/*
 * Base rating prompt that holds its activity through a weak reference, so the handler does not
 * keep a destroyed activity in memory. tryShowRating asks RatingActivity whether to prompt and
 * logs the answer; if it should, it starts the rating screen and finishes the current activity.
 * The lifecycle hooks are empty, and isAllowed and isDismissible report false; subclasses may
 * override them.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import logging.Logger;

public abstract class RatingPromptHandler implements PromptHandler {
	protected final WeakReference<Activity> activityRef;

	public RatingPromptHandler(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public boolean isAllowed() {
		return false;
	}

	public boolean isDismissible() {
		return false;
	}

	/**
	 * Opens the rating screen if it should be shown.
	 *
	 * @return true if the rating screen was opened or the activity is gone
	 */
	public boolean tryShowRating() {
		final Activity activity = activityRef.get();
		if (activity == null) {
			return true;
		}

		if (shouldShowRating(activity)) {
			openRatingScreen(activity);
		} else {
			return false;
		}

		return true;
	}

	protected boolean shouldShowRating(final Activity activity) {
		final boolean show = RatingActivity.shouldShowRating(activity);
		Logger.debug(show ? "Show rating" : "Don't show rating");
		return show;
	}

	protected void openRatingScreen(final Activity activity) {
		activity.startActivity(new Intent(activity, RatingActivity.class));
		// The calling activity closes as soon as the rating screen is launched.
		activity.finish();
	}

	public void onAttachFragment(FragmentActivity activity) {
	}
}
