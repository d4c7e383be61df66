/*
 * Drives SettingsActivity through its nine paid rows under Robolectric and checks what each shows
 * when locked, bought, opened for a day by a reward, or unavailable because nothing answers.
 * Purchases are put into b_2.ownedPurchases before Settings opens and cleared after every test.
 * Preference keys such as purchase_<sku>_upgrade, the <feature>_one_day end times and each
 * feature's own settings carry the state the activity reads when it is created. settings() builds
 * the activity and drains the main looper, so posted work has run before any assertion. SKUS and
 * TITLES are parallel arrays and are always indexed together.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.settings.AdRewardListener;

/** The nine paid features through the billing and ads stand-ins, as a user meets them in Settings. */
@RunWith(RobolectricTestRunner.class)
public class PaidFeaturesTest {
    /**
     * SKU names, in the order that rows, shown purchase dialogs and settings.skuTitles are
     * compared by index; each one forms the preference key purchase_<sku>_upgrade.
     */
    private static final String[] SKUS = {"widget", "burn", "ad", "battery", "night_controls",
            "schedule_night_mode", "auto_kill", "shortcut", "wallpaper"};
    /** The rows' title views, in SKU order. */
    private static final int[] TITLES = {R.id.getWidget, R.id.burn, R.id.removeAds, R.id.battery,
            R.id.night_control, R.id.scheduleNightMode, R.id.autoKill, R.id.shortcut, R.id.wallpaper};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences the activity reads and writes; tests seed them before calling
     * settings() so the activity sees the values when it is created.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void clearPurchases() {
        // Emptying the list after every test means each test starts with no owned purchase,
        // whatever order the tests run in.
        b_2.ownedPurchases.clear();
    }

    /**
     * Runs every task queued on the main looper; clicks and callbacks that post work need this
     * before their effects can be asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<SettingsActivity> settings() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * The tests compare this resource colour with getCurrentTextColor to tell locked titles
     * (colorAccent) from open ones (featureEnabled).
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }

    private static List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Enabled state of the ClockWidget component; the assertions expect it disabled while the
     * widget SKU is locked and enabled once it is owned.
     */
    private int widgetState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ClockWidget.class));
    }

    @Test
    public void lockedFeatureShowsLockedOffersItAndSwitchesItsSettingsOff() {
        // A purchase flag left from before and settings on: the stand-in owns nothing.
        prefs.edit().putBoolean("purchase_burn_upgrade", true).putBoolean("burn", true)
                .putBoolean("battery", true).putBoolean("scheduleNightMode", true)
                .putInt("nightControls", 2).putInt("autoKill", 10).apply();
        // The flags and settings were seeded on, yet with nothing owned Settings is expected to
        // reset them all when it opens.
        SettingsActivity settings = settings().get();

        // Every row is locked: each purchase flag reads false even though the default passed is
        // true, which proves a stored false rather than a missing key, and each title is drawn in
        // colorAccent.
        for (int i = 0; i < SKUS.length; i++) {
            assertFalse(prefs.getBoolean("purchase_" + SKUS[i] + "_upgrade", true));
            assertEquals(color(R.color.colorAccent), ((TextView) settings.findViewById(TITLES[i])).getCurrentTextColor());
        }
        assertFalse(prefs.getBoolean("burn", true) || settings.burnCheck.isChecked());
        assertFalse(prefs.getBoolean("battery", true));
        assertFalse(prefs.getBoolean("scheduleNightMode", true));
        // A default of -1 makes these checks fail if the keys were removed rather than written as
        // 0.
        assertEquals(0, prefs.getInt("nightControls", -1));
        assertEquals(0, prefs.getInt("autoKill", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, widgetState());
        // The banner keeps its room but stays empty: no ad server answers.
        assertEquals(View.VISIBLE, settings.adView.getVisibility());
        assertEquals(0, settings.adView.getChildCount());

        // A tap on a locked row opens the offer held in settings.inAppDialog, showing the feature
        // name, watch-video and buy; the price view is gone and the tap does not switch the
        // feature on.
        settings.findViewById(R.id.burnLayout).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertSame(settings.inAppDialog, offer);
        assertEquals(List.of(app.getString(R.string.burn), app.getString(R.string.watchVideo),
                app.getString(R.string.buyFeature)), texts(offer));
        assertEquals(View.GONE, offer.findViewById(R.id.inAppPrice).getVisibility());
        assertFalse(prefs.getBoolean("burn", false));
    }

    @Test
    public void buyWithTheStoreUnreachableShowsNoDataAndUnlocksNothing() {
        // Buying from the battery offer with no store answering is expected to end in an androidx
        // AlertDialog showing noDataFromInternet; neither the purchase flag nor battery_one_day is
        // written.
        SettingsActivity settings = settings().get();
        settings.findViewById(R.id.batteryLayout).performClick();
        settings.inAppDialog.findViewById(R.id.buyFeature).performClick();
        idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(texts(alert).contains(app.getString(R.string.noDataFromInternet)));
        assertFalse(prefs.getBoolean("purchase_battery_upgrade", false));
        assertFalse(prefs.contains("battery_one_day"));
        // The row is still locked, so a second tap must not switch battery on.
        settings.findViewById(R.id.batteryLayout).performClick();
        assertFalse(prefs.getBoolean("battery", false));
    }

    @Test
    public void purchasesReportedByTheStoreOpenTheRowsAndEachDoesItsJob() throws Exception {
        // Each JSON describes a purchase in state 1 for purchase_<sku>_upgrade with its own token,
        // so all nine rows count as owned when Settings opens.
        for (String sku : SKUS) {
            b_2.ownedPurchases.add(new Purchase("{\"productId\":\"purchase_" + sku + "_upgrade\","
                    + "\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":1}"));
        }
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity settings = controller.get();

        // Opening Settings is expected to show one dialog per owned SKU, in SKUS order, each
        // message starting with the matching skuTitles entry and a blank line.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(SKUS.length, shown.size());
        for (int i = 0; i < SKUS.length; i++) {
            assertTrue(prefs.getBoolean("purchase_" + SKUS[i] + "_upgrade", false));
            String message = shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
            assertTrue(message, message.startsWith(settings.skuTitles.get(i) + "\n\n"));
        }
        // Pressing OK on the last dialog recreates the activity, so controller.get() returns a new
        // instance; no new dialog appears, so the shown count stays at nine.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        SettingsActivity redrawn = controller.get();
        assertNotSame(settings, redrawn);
        assertEquals(SKUS.length, ShadowDialog.getShownDialogs().size());
        for (int title : TITLES) {
            assertEquals(color(R.color.featureEnabled), ((TextView) redrawn.findViewById(title)).getCurrentTextColor());
        }
        // With the widget SKU owned, the widget component is now enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, widgetState());

        // Each open row does its own job: a setting switched on, or its own dialog.
        int[] toggles = {R.id.burnLayout, R.id.batteryLayout, R.id.scheduleNightModeLayout};
        // Owned toggle rows switch their own setting on directly instead of opening the offer.
        for (int row : toggles) {
            redrawn.findViewById(row).performClick();
        }
        assertTrue(prefs.getBoolean("burn", false) && prefs.getBoolean("battery", false)
                && prefs.getBoolean("scheduleNightMode", false));
        // The dialog rows: the text their own dialog shows, or a view of its layout.
        Object[][] dialogs = {
                {R.id.getWidget, app.getString(R.string.howToSetWidget)},
                {R.id.removeAds, app.getString(R.string.noAds)},
                {R.id.NightControlLayout, String.format(app.getString(R.string.nightControlStatic), 35)},
                {R.id.autoKillLayout, R.id.autoKillPicker},
                {R.id.shortcut, app.getString(R.string.goToShortcut)},
                {R.id.wallpaper, app.getString(R.string.removeWallpaper)}};
        // Each row is tapped, the looper drained and the newest dialog checked: an Integer second
        // element names a view its layout must contain, a String a text it must show.
        for (Object[] row : dialogs) {
            redrawn.findViewById((Integer) row[0]).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(row[1].toString(), row[1] instanceof Integer
                    ? dialog.findViewById((Integer) row[1]) != null : texts(dialog).contains(row[1]));
        }
        // No tap on an owned row created an offer dialog, so inAppDialog is still null at the end.
        assertNull(redrawn.inAppDialog);
    }

    @Test
    public void rewardOpensTheFeatureForADayThenMainShowsTheEndOnceAndSwitchesItOff() {
        SettingsActivity settings = settings().get();
        TextView burn = settings.findViewById(R.id.burn);
        settings.findViewById(R.id.burnLayout).performClick();
        // No ad is ever shown here: the test pays the reward as the ad would.
        new AdRewardListener(settings, 1, "burn_one_day", burn, R.string.burn).onUserEarnedReward();

        // The reward writes an end time to burn_one_day, and what is left must lie in (23 h, 24
        // h]: an end written at now + 24 h and read a few ms later leaves just under 24 h.
        long left = prefs.getLong("burn_one_day", 0) - System.currentTimeMillis();
        assertTrue(left > Duration.ofHours(23).toMillis() && left <= Duration.ofHours(24).toMillis());
        // The reward also closes the offer and paints the burn title featureEnabled; the row then
        // acts as owned, and the next tap switches burn on.
        assertFalse(settings.inAppDialog.isShowing());
        assertEquals(color(R.color.featureEnabled), burn.getCurrentTextColor());
        settings.findViewById(R.id.burnLayout).performClick();
        assertTrue(prefs.getBoolean("burn", false));

        // The day runs out (the test moves the end back rather than wait a day).
        prefs.edit().putLong("burn_one_day", System.currentTimeMillis() - 1).apply();
        // The end notice the test looks for names the feature through end_try_message.
        String end = String.format(app.getString(R.string.end_try_message), app.getString(R.string.burn));
        // MainActivity is started twice: the first start must show the end notice exactly once and
        // leave burn off, and the second must show none while burn stays off.
        for (int start = 0; start < 2; start++) {
            // Only dialogs shown after this count belong to this start of MainActivity, so the
            // count and the subList keep earlier dialogs out of the tally.
            int before = ShadowDialog.getShownDialogs().size();
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            int ends = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
                ends += texts(dialog).contains(end) ? 1 : 0;
            }
            assertEquals(start == 0 ? 1 : 0, ends);
            assertFalse(prefs.getBoolean("burn", true));
        }
    }

    @Test
    public void watchVideoWithNoAdShowsNoDataButTheSilentPreloadDoesNot() {
        SettingsActivity settings = settings().get();
        // Opening Settings alone shows no dialog at all, which is the silent-preload case in the
        // test's name.
        assertNull(ShadowDialog.getLatestDialog());

        settings.findViewById(R.id.autoKillLayout).performClick();
        // Asking for a video from the auto-kill offer when no ad is available is expected to show
        // the no-data alert and grant no day.
        settings.inAppDialog.findViewById(R.id.rewardedVideo).performClick();
        idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.noDataFromInternet), shadowOf(alert).getMessage().toString());
        assertFalse(prefs.contains("autoKill_one_day"));
    }

    @Test
    public void removeAdsOpenHidesTheBanner() {
        // As the reward code leaves it: a day of no ads.
        prefs.edit().putLong("removeAds_one_day", System.currentTimeMillis() + Duration.ofHours(24).toMillis()).apply();
        // With removeAds_one_day a day ahead, Settings is expected to treat remove-ads as open
        // when created: the banner is gone and the row title is featureEnabled.
        SettingsActivity settings = settings().get();

        assertEquals(View.GONE, settings.adView.getVisibility());
        assertEquals(color(R.color.featureEnabled), ((TextView) settings.findViewById(R.id.removeAds)).getCurrentTextColor());
    }
}
