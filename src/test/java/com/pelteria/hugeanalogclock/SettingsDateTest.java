/*
 * Checks the date-style dialog of SettingsActivity: each tap on a style, on the separator button
 * or on a checkbox should save a preference, update the row summary, enable or disable the options
 * that depend on the style, and redraw the preview. openDialog opens a fresh activity and its
 * dialog before every test, and tap() drains the main looper so the preview is read only after it
 * has been redrawn. Expected previews are built with SimpleDateFormat on today's date in the
 * default locale, so every expectation follows the locale the test runs in.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date-style dialog: style, separator, leading zeros and long names, with the live preview. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDateTest {
    private SettingsActivity activity;
    private SharedPreferences prefs;
    private Dialog dialog;

    @Before
    public void openDialog() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.findViewById(R.id.dateStyleLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the live preview text shown inside the dialog.
     */
    private String preview() {
        return ((TextView) dialog.findViewById(R.id.dateExample)).getText().toString();
    }

    private static String today(String pattern) {
        // Formats the current date with the given pattern in the default locale, for example
        // "dd.MM.yyyy".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    private static String capitalised(String pattern) {
        String s = today(pattern);
        // Upper-cases the first character and lower-cases the rest, so a full day name such as
        // "MONDAY - " becomes "Monday - ".
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    @Test
    public void styleSeparatorAndLeadingZerosShowInThePreviewAndSummary() {
        // Before any style is chosen the preview is the medium date format, and the leading-zero
        // option stays disabled.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date()), preview());
        assertFalse(dialog.findViewById(R.id.zeroDate).isEnabled());

        tap(R.id.ddmmyyyy);
        // Style ddmmyyyy is stored as 1, and its summary shows the pattern in lower case.
        assertEquals(1, prefs.getInt("dateStyle", 0));
        assertEquals("dd/mm/yyyy",
                ((TextView) activity.findViewById(R.id.dateStyleSummary)).getText().toString());
        assertEquals(today("dd/MM/yyyy"), preview());
        assertTrue(dialog.findViewById(R.id.zeroDate).isEnabled());
        assertFalse(dialog.findViewById(R.id.dayExtendedDate).isEnabled());

        // One separator tap stores 1 and shows "."; two more taps bring it back to 0, so the
        // separator cycles through three values.
        tap(R.id.separator);
        assertEquals(1, prefs.getInt("separatorDate", 0));
        assertEquals("Separator: .", ((TextView) dialog.findViewById(R.id.separator)).getText().toString());
        assertEquals(today("dd.MM.yyyy"), preview());

        tap(R.id.zeroDate);
        // Switching zeroDate off drops the leading zeros, so dd.MM becomes d.M.
        assertFalse(prefs.getBoolean("zeroDate", true));
        assertEquals(today("d.M.yyyy"), preview());

        tap(R.id.separator);
        tap(R.id.separator);
        assertEquals(0, prefs.getInt("separatorDate", 1));
        assertEquals(today("d/M/yyyy"), preview());
    }

    @Test
    public void longDayAndMonthNamesOnlyForTheStylesThatShowThem() {
        // EEEddmmyyyy enables the long day name but not the long month name; EEEddmmmyyyy enables
        // both.
        tap(R.id.EEEddmmyyyy);
        assertTrue(dialog.findViewById(R.id.dayExtendedDate).isEnabled());
        assertFalse(dialog.findViewById(R.id.monthExtendedDate).isEnabled());
        tap(R.id.dayExtendedDate);
        assertTrue(prefs.getBoolean("dayExtendedDate", false));
        assertEquals(capitalised("EEEE - ") + today("dd/MM/yyyy"), preview());

        tap(R.id.EEEddmmmyyyy);
        assertTrue(dialog.findViewById(R.id.monthExtendedDate).isEnabled());
        tap(R.id.monthExtendedDate);
        assertTrue(prefs.getBoolean("monthExtendedDate", false));
        // The expected preview is the capitalised full day name and " - ", then the two-digit day,
        // the capitalised full month and the year, joined by "/".
        String expected = capitalised("EEEE - ") + today("dd") + "/" + capitalised("MMMM") + "/" + today("yyyy");
        assertEquals(expected, preview());

        // opened again, the dialog rebuilds the same preview from the saved choices
        tap(R.id.okDialog);
        assertFalse(dialog.isShowing());
        // Reopening builds a new dialog, so the field is reassigned before the radio button and
        // the preview are read.
        activity.findViewById(R.id.dateStyleLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.EEEddmmmyyyy)).isChecked());
        assertEquals(expected, preview());
    }
}
