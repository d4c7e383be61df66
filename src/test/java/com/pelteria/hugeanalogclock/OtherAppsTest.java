/*
 * Opens the other-apps activity under Robolectric and checks its list against two parallel arrays:
 * the action bar title, thirteen rows whose titles and icons follow those arrays in order, the
 * timer row's description, and the intents a row tap starts. open() builds and sets up the
 * activity, then asks the ListView shadow to create its child views so rows can be read by
 * position. The single test reads rows by index, so the arrays' order has to match the order of
 * the list's rows.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "My other apps" screen: the list and the store page that a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    /**
     * The Robolectric application; its shadow records the activities that row taps start, read
     * back with getNextStartedActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ListView open() {
        MyOtherAppsActivity activity = Robolectric.buildActivity(MyOtherAppsActivity.class).setup().get();
        assertEquals(app.getString(R.string.myOtherApps), activity.getSupportActionBar().getTitle().toString());
        ListView list = activity.findViewById(R.id.listApp);
        // Without populateItems the ListView has no child views under Robolectric, so
        // getChildCount would be 0 and getChildAt would return null.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachAppAndTapOpensItsStorePageOrItsWebPage() {
        // titles[i] and icons[i] describe row i; both arrays hold 13 entries to match the
        // hard-coded 13 below, so adding or moving an app means changing both arrays and the count
        // together.
        int[] titles = {R.string.ClockTitle, R.string.timerTitle, R.string.LockTitle, R.string.meteoTitle,
                R.string.tachyTitle, R.string.formularioTitle, R.string.formularioProTitle, R.string.PuzzleKTitle,
                R.string.kkTitle, R.string.teamsTitle, R.string.VibrationTitle, R.string.UselessTitle, R.string.TalkingTitle};
        int[] icons = {R.drawable.clock_eng, R.drawable.timer, R.drawable.lockicon, R.drawable.meteo, R.drawable.tachy,
                R.drawable.formulario, R.drawable.formulario_pro, R.drawable.puzzlek, R.drawable.kk, R.drawable.team,
                R.drawable.vib, R.drawable.useless, R.drawable.talk};
        ListView list = open();
        assertEquals(13, list.getChildCount());
        for (int i = 0; i < 13; i++) {
            View row = list.getChildAt(i);
            assertEquals(app.getString(titles[i]), text(row, R.id.AppTitle));
            ImageView icon = row.findViewById(R.id.AppImage);
            // getCreatedFromResId gives the drawable resource the icon was loaded from, so icons
            // are compared by resource id rather than by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        View timer = list.getChildAt(1);
        assertEquals(app.getString(R.string.timerDesc), text(timer, R.id.AppDescription));
        // Tapping the timer row is expected to start a market: details link for that app's
        // package, read from the data string of the next started activity.
        timer.performClick();
        assertEquals("market://details?id=com.pelteria.hugetimerandstopwatch",
                shadowOf(app).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.pelteria.app.huge80sclock";
        // Once ClockScreenTest.onlyBrowserFor(web) has run, tapping row 0 is expected to open the
        // web store address instead, the web-page case in the test's name.
        ClockScreenTest.onlyBrowserFor(web);
        list.getChildAt(0).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
