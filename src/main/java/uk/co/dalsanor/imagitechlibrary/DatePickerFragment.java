package uk.co.dalsanor.imagitechlibrary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker fragment to be used with a Text Box
 * <p/>
 * usage example...
 * <pre>
 * {@code
 *    DialogFragment picker = new DatePickerFragment() {
 *      public void onDateSet(DatePicker view, int year, int month, int day) {
 *          // Do more stuff, like update your model.
 *          mDateInput.setText(DatePickerFragment.formatDate(year, month, day, getFallbackText()));
 *      };
 *    };
 *    picker.show(getSupportFragmentManager(), "datePicker");
 * }
 * </pre>
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * All three at zero means no date has been picked yet; formatDate and onCreateDialog both
     * treat that case specially.
     */
    private int day = 0;
    private int month = 0;
    private int year = 0;
    private String fallbackText;

    private DatePickerDialog mDialog;

    /**
     * Month is zero-based as in Calendar, so month 0 prints as Jan and 11 as Dec. The neutral text
     * is returned only when year, month and day are all zero.
     */
    public static String formatDate(final int year, final int month, final int day, String neutral) {
        String dateString;

        // Format date text
        if (year != 0 || month != 0 || day != 0) {
            // Build date string
            Calendar calendar = Calendar.getInstance();
            //noinspection WrongConstant
            calendar.set(year, month, day);

            // Locale.US keeps the day and month names in English whatever the device locale is.
            dateString = new SimpleDateFormat("EEE, d MMM yyyy", Locale.US).format(calendar.getTime());

        } else {
            dateString = neutral;
        }

        return dateString;
    }

    public String getFallbackText() {
        return fallbackText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year = this.year,
                month = this.month,
                day = this.day;

        // With no earlier pick, the picker opens on today rather than on a zeroed date.
        if (day == 0 && month == 0 && year == 0) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it
        mDialog = new DatePickerDialog(requireActivity(), this, year, month, day);
        return mDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        String dateString = formatDate(year, month, day, getFallbackText());

        // Kept so the next onCreateDialog opens on the date just chosen.
        this.year = year;
        this.month = month;
        this.day = day;

        // mDialog is assigned only in onCreateDialog, so this depends on the dialog having been
        // created first.
        mDialog.setTitle(dateString);
    }
}
