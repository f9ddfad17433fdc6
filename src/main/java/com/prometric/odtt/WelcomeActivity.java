/*
 * Builds its whole layout in code as a single button. Tapping it opens SelectTypeActivity and
 * finishes this activity, so Back does not return to the welcome screen.
 */
package com.prometric.odtt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;

/** First-run welcome screen: one button leads on to choosing the test type. */
public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button next = new Button(this);
        next.setText(R.string.welcome_continue);
        next.setOnClickListener(v -> {
            startActivity(new Intent(this, SelectTypeActivity.class));
            finish();
        });
        setContentView(next);
    }
}
