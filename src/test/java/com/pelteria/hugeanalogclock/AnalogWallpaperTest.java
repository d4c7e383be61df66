/*
 * Checks the live wallpaper and its Settings entry under Robolectric, with native graphics on a
 * 360x640 dp xhdpi screen (720x1280 px). The engine test stores a dial model and hand styles in
 * the default preferences and attaches the engine to a 720x1280 bitmap through Host. It then
 * samples pixels: nextFrame advances the main looper a second at a time until a frame falls within
 * one wall-clock second, and assertClock checks the dial and each hand's colour at the angle for
 * that second. The Settings test seeds an owned purchase, then confirms the wallpaper row's alert
 * twice: first with no chooser on the device, then after registering one.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalTime;

/** The live wallpaper's engine on a surface, and the Settings row that sets it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnalogWallpaperTest {
    /**
     * The expected colour at (360, 890), 250 px straight below the surface centre. The same pixel
     * reads 0 once the surface is erased and no frame follows.
     */
    private static final int DIAL = 0xFFEEEEEE; // model 6's placeholder dial
    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;
    private static final int RED = 0xFFFF0000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void engineDrawsDialAndHandsEachSecondWhileVisible() throws Exception {
        // The test expects these settings to draw the hour hand green and the minute hand blue
        // over the DIAL-coloured dial.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("model", 6).putInt("hourHand", 2).putInt("minuteHand", 4).apply();
        WallpaperService.Engine engine = Robolectric.buildService(AnalogWallpaper.class).create().get().onCreateEngine();
        // 720x1280 is the configured screen at xhdpi (360x640 dp times 2), so the clock's centre
        // is (360, 640).
        Bitmap surface = Host.wallpaper(engine, 720, 1280);
        assertClock(surface, nextFrame());

        // Waiting a real second and then erasing makes the second check see only what the next
        // frame draws, at the new time.
        Thread.sleep(1000);
        surface.eraseColor(0);
        assertClock(surface, nextFrame());

        // Once the engine is hidden, three seconds of looper time must draw nothing, so the erased
        // pixel stays 0.
        engine.onVisibilityChanged(false);
        surface.eraseColor(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, surface.getPixel(360, 640 + 250));
    }

    @Test
    public void settingsWallpaperRowOpensTheLiveWallpaperChooser() throws Exception {
        // Owned in the store: the Settings screen's purchase restore sets purchase_wallpaper_upgrade.
        b_2.ownedPurchases.add(new Purchase("{\"productId\":\"purchase_wallpaper_upgrade\"}"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // From here on, startActivity fails for intents that no registered activity resolves,
        // which is what the first press runs into.
        shadowOf(app).checkActivities(true);

        // No chooser on the device: the alert says so.
        pressOk(settings);
        assertEquals(app.getString(R.string.noService), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Registers an activity that answers ACTION_CHANGE_LIVE_WALLPAPER in the default category,
        // so the next press starts it instead of showing the alert.
        ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperChange");
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        pressOk(settings);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        // The chooser must be told to preview this app's AnalogWallpaper component.
        assertEquals(new ComponentName(app, AnalogWallpaper.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @After
    public void forgetPurchases() {
        // ownedPurchases is a static list, so it is cleared after each test to keep one test's
        // purchase out of the next.
        b_2.ownedPurchases.clear();
    }

    private static void pressOk(SettingsActivity settings) {
        // Clicks the row and confirms its alert, then runs the main looper so whatever the confirm
        // posts has happened before the caller checks.
        settings.findViewById(R.id.wallpaper).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the engine's next frame, again until one falls within a single second; gives that second. */
    private static LocalTime nextFrame() {
        LocalTime time;
        do {
            time = LocalTime.now();
            // One looper second lets the once-a-second redraw run. If the wall clock's second
            // changed meanwhile, the drawn hands could match either second, so the loop tries
            // again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (time.getSecond() != LocalTime.now().getSecond());
        return time;
    }

    /**
     * The dial, and each hand at its angle: the hour hand (green) 40 px out, the minute hand (blue)
     * 85 px, the second hand (red) 150 px; a hand drawn later may lie over an earlier one.
     */
    private static void assertClock(Bitmap surface, LocalTime t) {
        assertEquals(DIAL, surface.getPixel(360, 640 + 250));
        // 30° per hour plus half a degree per minute; at 3:20 the hour hand is at 90 + 10 = 100°.
        // Each list gives the hand's own colour first, then the colours of hands drawn over it.
        assertHand(surface, t.getHour() % 12 * 30 + t.getMinute() / 2f, 40, GREEN, BLUE, RED);
        // 6° per minute plus 0.1° per second; 20 min 30 s gives 123°.
        assertHand(surface, t.getMinute() * 6 + t.getSecond() / 10f, 85, BLUE, RED);
        assertHand(surface, t.getSecond() * 6, 150, RED);
    }

    private static void assertHand(Bitmap surface, float degrees, int radius, Integer... colours) {
        // Converts the clockwise-from-12 angle to pixels: x adds sin, and y subtracts cos because
        // screen y grows downward. At 90° and radius 40 this gives (400, 640).
        double a = Math.toRadians(degrees);
        int x = (int) Math.round(360 + radius * Math.sin(a));
        int y = (int) Math.round(640 - radius * Math.cos(a));
        Host.assertHandNear(surface, x, y, degrees, colours);
    }
}
