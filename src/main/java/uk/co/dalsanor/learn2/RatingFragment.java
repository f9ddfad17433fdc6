/*
 * Runs a star-rating prompt: the user picks stars and sends, then the screen animates into a
 * second form chosen by the score. Ratings of 4 or more show a button that opens the app's store
 * page, and lower ratings show a feedback form with name, email and text. Sending a rating,
 * publishing, sending feedback and Never all set the never-show-rating preference, while Not now
 * only finishes the activity. The chosen rating and whether it was sent survive recreation through
 * saved state, and the instance is retained.
 */
package uk.co.dalsanor.learn2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prometric.odtt.R;

import java.util.regex.Pattern;

import feedback.FeedbackTask;
import feedback.PublishTask;
import feedback.RatingTask;

/**
 * class that can be used to acquire feedback from users.
 */
public class RatingFragment extends Fragment implements View.OnClickListener {

  private RatingBar ratingBar;
  private EditText nameInput;
  private EditText emailInput;
  private EditText feedbackInput;
  private View sendButton;
  /**
   * Stays -1 until a rating is sent; after that it holds the whole-star count from the bar, for
   * example 3.
   */
  private int rating = -1;
  /**
   * Once true, onViewCreated goes straight to the second form without animation.
   */
  private boolean hasSentRating = false;

  /**
   * A ViewStub can be inflated only once per view hierarchy.
   */
  private View inflateFeedbackForm(View rootView) {
    ViewStub feedbackStub = rootView.findViewById(R.id.rating_feedback_stub);
    return feedbackStub.inflate();
  }

  private View inflatePublishForm(View rootView) {
    ViewStub publishStub = rootView.findViewById(R.id.rating_publish_stub);
    return publishStub.inflate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_rating_star, container, false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("rating", rating);
    outState.putBoolean("user_has_sent_rating", hasSentRating);
  }

  @Override
  public void onViewCreated(final View rootView, Bundle state) {
    ratingBar = rootView.findViewById(R.id.rating_star_bar);
    nameInput = rootView.findViewById(R.id.name_input);
    emailInput = rootView.findViewById(R.id.email_input);
    feedbackInput = rootView.findViewById(R.id.feedback_input);
    sendButton = rootView.findViewById(R.id.button_rating_send);
    super.onViewCreated(rootView, state);
    // Restores the values written in onSaveInstanceState; with no saved state the defaults stay.
    if (state != null) {
      rating = state.getInt("rating");
      hasSentRating = state.getBoolean("user_has_sent_rating");
    }
    sendButton.setOnClickListener(this);
    rootView.findViewById(R.id.button_never).setOnClickListener(this);
    rootView.findViewById(R.id.button_not_now).setOnClickListener(this);
    // Rebuilds the post-rating layout without animation after recreation, because the second form
    // was already showing.
    if (hasSentRating){
      ratingBar.setProgress(rating);
      showResultAndAnimate(false);
    }
  }

  /**
   * A loose check: any text with at least one character on each side of an @ passes, so a@b passes
   * and ab fails.
   */
  public static final Pattern EMAIL_PATTERN = Pattern.compile(".+@.+");

  public static boolean isValidEmail(String email) {
    // strings pass validation if they are empty, or if they match an email pattern
    return TextUtils.isEmpty(email) || EMAIL_PATTERN.matcher(email).matches();
  }

  /**
   * With animate set to false, the delays and durations are 0, so the same steps just place the
   * views at their end positions.
   */
  private void showResultAndAnimate(boolean animate) {
    final View rootView = requireView();
    final View neverButton = rootView.findViewById(R.id.button_never);
    neverButton.setVisibility(View.GONE);
    final View ratingContent = rootView.findViewById(R.id.rating_content);
    final TextView ratingText = rootView.findViewById(R.id.rating_text);
    // Locks the bar so the sent rating can no longer be changed.
    ratingBar.setIsIndicator(true);
    // The threshold applies to the stored whole-star rating: 4 and 5 get the publish form, and 1
    // to 3 get the feedback form.
    final boolean displayPublishForm = rating >= 4;

    final View extendedForm, extendedText;
    final View formToAnimate;
    if (displayPublishForm) {
      extendedForm = inflatePublishForm(rootView);
      extendedText = extendedForm.findViewById(R.id.rating_publish_text);
      View publishButton = rootView.findViewById(R.id.button_rating_publish);
      publishButton.setOnClickListener(this);
      publishButton.setVisibility(View.VISIBLE);
      // The publish form has no separate form block to slide in, only its text.
      formToAnimate = null;

    } else {
      extendedForm = inflateFeedbackForm(rootView);
      // Kept invisible until the text animation starts, so it doesn't flash at its final place
      // first.
      extendedForm.setVisibility(View.INVISIBLE);
      // Re-fetched from the inflated feedback form, which holds the fields the send handler reads.
      nameInput = extendedForm.findViewById(R.id.name_input);
      emailInput = extendedForm.findViewById(R.id.email_input);
      // Prefilled with the stored address when one exists.
      String emailAddress = AppPreferences.getUserEmail(getActivity());
      if (!TextUtils.isEmpty(emailAddress)) {
        emailInput.setText(emailAddress);
      }
      emailInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          String emailAddress = s.toString();
          // Shows the error while the user types; blank input clears it because isValidEmail
          // accepts empty text.
          String error = isValidEmail(emailAddress) ? null : "Enter a valid email address or leave blank";
          emailInput.setError(error);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });
      feedbackInput = extendedForm.findViewById(R.id.feedback_input);
      // LengthFilter returns null when the edit fits within 1000 characters and a trimmed value
      // when it doesn't, so the click sound marks input cut off at the limit.
      feedbackInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000){
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          CharSequence chars = super.filter(source, start, end, dest, dstart, dend);
          if (chars != null)
            feedbackInput.playSoundEffect(SoundEffectConstants.CLICK);
          return chars;
        }
      }});
      View sendButton = rootView.findViewById(R.id.button_feedback_send);
      sendButton.setOnClickListener(this);
      sendButton.setVisibility(View.VISIBLE);
      extendedText = extendedForm.findViewById(R.id.feedback_text);
      formToAnimate = extendedForm.findViewById(R.id.feedback_form);
    }
    // This is the field, the star-rating send button, not the feedback send button declared in the
    // branch above.
    sendButton.setVisibility(View.GONE);
    final int startDelay;
    final int duration;
    if (animate) {
      // The delays are staggered from this value: the stars start at 100 ms, the text at 200 ms
      // and the form at 300 ms, and each animation lasts 1000 ms.
      startDelay = 100;
      duration = 1000;
    } else {
      startDelay = 0;
      duration = 0;
    }
    // Slides the prompt text up by the content's height, then hides it when the animation ends.
    ratingText.animate()
      .translationY(-ratingContent.getHeight())
      .setInterpolator(new AccelerateInterpolator())
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          ratingText.setVisibility(View.INVISIBLE);
        }
      })
      .setDuration(duration)
      .start();
    final View ratingStarBar = ratingContent.findViewById(R.id.rating_star_bar);
    // Read before the listener runs; the star bar is moved to this y value.
    final float ratingContentY = ratingContent.getY();
    // Runs once, just before the extended form is first drawn, when measured sizes are available.
    androidx.core.view.OneShotPreDrawListener.add(extendedForm, new Runnable() {
      @Override
      public void run() {
        // A top padding equal to the star bar's height keeps the form's content below the bar.
        extendedForm.setPadding(
          extendedForm.getPaddingLeft(),
          ratingStarBar.getMeasuredHeight(),
          extendedForm.getPaddingRight(),
          extendedForm.getPaddingBottom()
        );
        ratingStarBar.setPadding(0, 0, 0, 0);
        ratingStarBar.animate()
          .y(ratingContentY)
          .setStartDelay(startDelay)
          .setDuration(duration)
          .start();
        final int extendedFormTop = ratingStarBar.getMeasuredHeight();
        // Starts the text at the bottom of the rating content, then slides it up to just under the
        // star bar.
        extendedText.setY(ratingContent.getMeasuredHeight());
        extendedText.animate()
          .y(extendedFormTop)
          .setInterpolator(new DecelerateInterpolator())
          .setStartDelay(startDelay * 2)
          .setDuration(duration)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
              extendedForm.setVisibility(View.VISIBLE);
            }
          }).start();
        if (formToAnimate != null) {
          // The form block lands below the text, at the star bar height plus the text height.
          final int feedbackInputTop = extendedFormTop + extendedText.getMeasuredHeight();
          formToAnimate.setY(ratingContent.getMeasuredHeight());
          formToAnimate.animate()
            .y(feedbackInputTop)
            .setInterpolator(new DecelerateInterpolator())
            .setStartDelay(startDelay * 3)
            .setDuration(duration)
            .start();
        }
      }
    });
  }

  @Override
  public void onClick(View sender) {
    switch (sender.getId()) {
      case R.id.button_rating_send:
        // A value of zero means no star was picked, so the user is told and nothing is saved.
        float rawRating = ratingBar.getRating();
        if (rawRating <= 0) {
          Toast.makeText(getActivity(), "Please select a star rating first", Toast.LENGTH_LONG).show();
          return;
        }
        // Truncates any fractional rating, so 3.5 becomes 3.
        rating = (int) rawRating;
        hasSentRating = true;
        // Set as soon as a rating is sent, so the preference holds even if the user leaves without
        // using the second form.
        AppPreferences.setNeverShowRating(getActivity(), true);
        new RatingTask(getActivity()).execute(rating);
        showResultAndAnimate(true);
        break;
      case R.id.button_rating_publish:
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        // Tries the store app URI first; if no activity handles it, falls back to the web page.
        myIntent.setData(Uri.parse("market://details?id=com.prometric.odtt"));
        try {
          startActivity(myIntent);
        } catch (ActivityNotFoundException ex) {
          myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.prometric.odtt"));
          startActivity(myIntent);
        }
        new PublishTask(getActivity()).execute();
        AppPreferences.setNeverShowRating(getActivity(), true);
        getActivity().finish();
        break;
      case R.id.button_feedback_send:
        String feedback = feedbackInput.getText().toString();
        // Feedback text is required, and an empty box keeps the form open.
        if (TextUtils.isEmpty(feedback)) {
          Toast.makeText(getActivity(), "Write what you think about the app first", Toast.LENGTH_LONG).show();
          break;
        }
        String emailAddress = emailInput.getText().toString();
        // Checked again on send, because the text watcher only shows an error and doesn't block
        // input.
        if (!isValidEmail(emailAddress)) {
          Toast.makeText(getActivity(), "Enter a valid email address", Toast.LENGTH_LONG).show();
          break;
        }
        FeedbackTask.Submission submission = new FeedbackTask.Submission(
          nameInput.getText().toString(),
          emailAddress,
          feedback
        );
        new FeedbackTask(getActivity()).execute(submission);
        AppPreferences.setNeverShowRating(getActivity(), true);
        getActivity().finish();
        break;
      case R.id.button_never:
      case R.id.button_not_now:
        // Both buttons close the prompt, but only Never stores the never-show preference; Not now
        // leaves it unchanged.
        if (sender.getId() == R.id.button_never) {
          AppPreferences.setNeverShowRating(getActivity(), true);
        }
        requireActivity().finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance and its fields across configuration changes, alongside the saved-state
    // bundle.
    setRetainInstance(true);
  }
}
