/*
 * Dialog fragment that shows a date picker in the app's dialog theme, opened on today's date, and
 * reports the chosen date to its parent fragment.
 */
package au.com.belnebex.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import au.com.belnebex.R;

import java.util.Calendar;

public final class DatePickerFragment extends DialogFragment {

    /**
     * The parent fragment must implement OnDateSetListener or the cast throws ClassCastException;
     * Calendar months are zero-based, as DatePickerDialog expects.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(requireActivity(), R.style.DialogTheme, (DatePickerDialog.OnDateSetListener) getParentFragment(), year, month, day);
    }
}
