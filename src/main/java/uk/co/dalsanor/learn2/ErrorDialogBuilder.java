/*
 * A static factory only: create builds an AlertDialog from two string resources and gives it a
 * single OK button.
 */
package uk.co.dalsanor.learn2;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.prometric.odtt.R;

/**
 * Builds the plain title + message dialog that ErrorDialogFragment shows (help texts, errors).
 */
public final class ErrorDialogBuilder {
	private ErrorDialogBuilder() {
	}

	public static Dialog create(Context context, int titleRes, int messageRes) {
		// The null click listener means OK just dismisses the dialog.
		return new AlertDialog.Builder(context)
				.setTitle(titleRes)
				.setMessage(messageRes)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
