/*
 * Starts MainActivity through Robolectric's full setup and makes it visible, then checks the clock
 * screen's first state. The dial image must be visible with a drawable, each of the three hands
 * visible with an animation attached, and the date text not empty.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchShowsTheClock() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        ImageView dial = activity.findViewById(R.id.clock);
        assertEquals(View.VISIBLE, dial.getVisibility());
        assertNotNull(dial.getDrawable());
        for (int hand : new int[] {R.id.hour, R.id.minute, R.id.second}) {
            assertEquals(View.VISIBLE, activity.findViewById(hand).getVisibility());
            // A hand's angle is carried by its animation, so a missing animation means the hand
            // was never turned to the time.
            assertNotNull(activity.findViewById(hand).getAnimation());
        }
        assertFalse(((TextView) activity.findViewById(R.id.date)).getText().toString().isEmpty());
    }
}
