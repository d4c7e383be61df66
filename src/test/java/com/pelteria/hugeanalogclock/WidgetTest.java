/*
 * Places the home-screen widget through the Robolectric widget host, starts the WidgetService it
 * asks for and checks the background loop thread's updates as the host receives them. place() must
 * run first: it sets the id that shown() and drawn() read, and returns the running service for the
 * asserts on the state it drew from. The loop thread runs in real time and posts to the paused
 * main looper, so idleFor() sleeps and then idles, and drawn() polls until a new bitmap appears.
 * The static loop and screen flags are shared with the app code and reset around every test.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * The home-screen widget: placing it, its update loop, the tap to its settings, removal, the lock
 * and the restart at app start. Pixels are not drawn under Robolectric's legacy graphics (the only
 * mode on every machine), so the drawn clock is judged by the picture the widget shows and the
 * state the loop drew it from.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private SharedPreferences prefs;
    private AppWidgetManager manager;
    /**
     * The id of the widget made by place(), read by shown() and drawn().
     */
    private int id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        manager = AppWidgetManager.getInstance(app);
        // Each test is a new process for the app: no loop thread yet, the screen on.
        WidgetService.threadStarted = false;
        ScreenActionReceiverWidget.screenOn = true;
    }

    @After
    public void tearDown() {
        // The loop threads never end (as in the app); with the screen off they stop posting.
        ScreenActionReceiverWidget.screenOn = false;
    }

    @Test
    public void placingTheWidgetStartsTheServiceAndShowsTheClockAtTheCurrentTime() throws Exception {
        // A GMT override that the hands must follow, as on the clock screen: "GMT" -5 is GMT+5:00.
        prefs.edit().putBoolean("GMTAuto", false).putInt("GMT", -5).apply();
        // Placing the widget sets "conditionWidget" and makes the service run in the foreground
        // with a notification.
        WidgetService service = place();
        assertTrue(prefs.getBoolean("conditionWidget", false));
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Bitmap clock = drawn(null);
        // The provider's 110dp minimum, as the host has reported no size.
        int size = Math.round(110 * app.getResources().getDisplayMetrics().density);
        // At density 2.0 the expected side would be 220 px; the bitmap is square.
        assertEquals(size, clock.getWidth());
        assertEquals(size, clock.getHeight());
        Date now = new Date();
        SimpleDateFormat expected = new SimpleDateFormat("hh:mm");
        expected.setTimeZone(TimeZone.getTimeZone("GMT+05:00"));
        // The service's formatters must already carry the GMT+5:00 zone from the override, so hour
        // and minute match the reference clock.
        assertEquals(expected.format(now), service.hourFormat.format(now) + ":" + service.minuteFormat.format(now));
    }

    @Test
    public void tapOnTheWidgetOpensItsSettings() throws Exception {
        place();
        drawn(null);
        // The view is made again from the loop's own update, so its tap is the loop's.
        shadowOf(manager).getViewFor(id).findViewById(R.id.widgetLayout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsWidgetActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void settingsChangedOnTheSettingsScreenAreDrawnNext() throws Exception {
        WidgetService service = place();
        drawn(null);
        ActivityController<SettingsWidgetActivity> controller = Robolectric.buildActivity(SettingsWidgetActivity.class).setup();
        SettingsWidgetActivity activity = controller.get();

        activity.findViewById(R.id.modelLayout).performClick();
        Dialog models = ShadowDialog.getLatestDialog();
        models.findViewById(R.id.noModel).performClick();
        models.findViewById(R.id.okDialog).performClick();
        assertFalse(models.isShowing());
        // Choosing "no model" stores 9 over the default of 4.
        assertEquals(9, prefs.getInt("modelWidget", 4));
        assertEquals(app.getString(R.string.noModel), activity.modelSummary.getText().toString());

        activity.findViewById(R.id.secondLayout).performClick();
        assertFalse(prefs.getBoolean("secondWidget", true));
        assertFalse(((CheckBox) activity.findViewById(R.id.secondcheck)).isChecked());

        // Hour hand from the palette, minute hand by typed hex, face by the colour picker.
        pickColor(activity, R.id.hourHandLayout, R.id.green).findViewById(R.id.okDialog).performClick();
        Dialog minute = pickColor(activity, R.id.minuteHandLayout, R.id.manualColor);
        // The manual colour choice opens a second dialog for the hex value, on top of the minute
        // dialog.
        Dialog hex = ShadowDialog.getLatestDialog();
        ((EditText) hex.findViewById(R.id.customHexColorEditText)).setText("#123456");
        hex.findViewById(R.id.okDialog).performClick();
        minute.findViewById(R.id.okDialog).performClick();
        Dialog face = pickColor(activity, R.id.coloreLayout, R.id.customColor);
        // Picking the custom colour shows the face dialog's problemColor view, and the alert it
        // opened is confirmed next.
        assertEquals(View.VISIBLE, face.findViewById(R.id.problemColor).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The palette choice is stored by index (green as 2), the manual and custom choices as 9
        // and 8, with their values under separate keys.
        assertEquals(2, prefs.getInt("hourHandWidget", 0));
        assertEquals(9, prefs.getInt("minuteHandWidget", 0));
        assertEquals("#123456", prefs.getString("minuteHandManualWidget", null));
        assertEquals(8, prefs.getInt("clockFaceWidget", 0));
        assertEquals(0xFFFF0000, prefs.getInt("clockFaceCustomWidget", 0));
        assertEquals(app.getString(R.string.green), summary(activity, R.id.hourHandSummary));
        assertEquals(app.getString(R.string.manualColor), summary(activity, R.id.minuteHandSummary));
        assertEquals(app.getString(R.string.customColor), summary(activity, R.id.coloreSummary));

        // Leaving the screen makes the loop read the settings at its next tick (at most a second
        // away) and then, with no second hand, tick only at the next minute: keep clear of it.
        while (System.currentTimeMillis() % 60000 > 56000) {
            Thread.sleep(100);
        }
        controller.pause();
        // The loop clears "changedSettings" once it has read them; 250 rounds of 20 ms allow about
        // 5 seconds.
        for (int i = 0; prefs.getBoolean("changedSettings", true); i++) {
            assertTrue("the loop did not read the settings", i < 250);
            idleFor(20);
        }
        // A little longer, so the picture drawn with the new settings has been posted.
        idleFor(300);
        Bitmap next = shown();
        assertEquals(9, service.modelIndex);
        assertEquals("#00FF00", service.hourHandColor);
        assertEquals("#123456", service.minuteHandColor);
        // The face colour is held as an ARGB hex string built from the stored int.
        assertEquals("#FFFF0000", service.clockFaceColor);
        idleFor(1500);
        // The same bitmap object after 1.5 s means nothing was redrawn during those seconds.
        assertSame("no second hand: no redraw each second", next, shown());
    }

    @Test
    public void removingTheLastWidgetStopsTheService() {
        // Both widgets are placed at once, which sets the flag.
        int[] ids = shadowOf(manager).createWidgets(ClockWidget.class, R.layout.clock_widget, 2);
        assertTrue(prefs.getBoolean("conditionWidget", false));
        AppWidgetProvider provider = shadowOf(manager).getAppWidgetProviderFor(ids[0]);

        // Another widget stays on the home screen: it goes on being updated.
        remove(provider, ids[0]);
        assertTrue(prefs.getBoolean("conditionWidget", false));
        assertNull(shadowOf(app).getNextStoppedService());

        remove(provider, ids[1]);
        assertFalse(prefs.getBoolean("conditionWidget", true));
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A later DISABLED broadcast leaves the flag off and stops the service once more.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(prefs.getBoolean("conditionWidget", true));
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void lockedWidgetCannotBePlaced() {
        ComponentName provider = new ComponentName(app, ClockWidget.class);
        PackageManager pm = app.getPackageManager();
        // No purchase and no trial: opening Settings disables the provider.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(provider));

        // A running trial (as the reward callback writes it) enables it.
        prefs.edit().putLong("widget_one_day", System.currentTimeMillis() + 3600000).apply();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(provider));

        // Once the trial is over, the app's start disables it again.
        prefs.edit().putLong("widget_one_day", System.currentTimeMillis() - 1000).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(provider));
    }

    @Test
    public void appStartRestartsTheServiceOnlyWhileAWidgetIsPlaced() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With "conditionWidget" unset, the app start does not start the widget service.
        assertNull(startedWidgetService());

        prefs.edit().putBoolean("conditionWidget", true).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(startedWidgetService());
    }

    @Test
    public void screenOffStopsTheDrawingAndScreenOnResumesIt() throws Exception {
        place();
        drawn(null);
        // The screen-off broadcast is expected to stop the loop from posting.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        Bitmap last = shown();
        idleFor(1500);
        assertSame(last, shown());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // After screen on, a bitmap other than the last one must arrive.
        drawn(last);
    }

    /** Removes a widget as the host does: it drops the id, then tells the provider. */
    private void remove(AppWidgetProvider provider, int widget) {
        // The shadow keeps placed widgets in a private map; removing the id first makes the
        // provider see only the widgets that remain.
        ReflectionHelpers.<Map<Integer, ?>>getField(shadowOf(manager), "widgetInfos").remove(widget);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
    }

    /** Places a widget, as the host does, and starts the service that the widget asked for. */
    private WidgetService place() {
        // The host replaces the widget's views with each update.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        id = shadowOf(manager).createWidget(ClockWidget.class, R.layout.clock_widget);
        // Creating the widget made the provider start the service; this takes that intent from the
        // queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());
        // Starts the service with the provider's own intent, which starts the loop thread.
        return Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1).get();
    }

    /** The picture that the widget shows, or null while it shows its static layout. */
    private Bitmap shown() {
        Drawable drawable = ((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.widgetImage)).getDrawable();
        // Anything other than a bitmap drawable means no drawn picture has arrived yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Waits for the loop thread to post a picture other than old, and returns it. */
    private Bitmap drawn(Bitmap old) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds, before giving up.
        for (int i = 0; i < 250; i++) {
            idleFor(20);
            Bitmap now = shown();
            // Compared by identity, because each drawn picture arrives as a new bitmap object.
            if (now != null && now != old) {
                return now;
            }
        }
        throw new AssertionError("the widget was not drawn");
    }

    /** Lets the loop thread run for a while, then runs what it posted to the main thread. */
    private static void idleFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a colour row's dialog and checks the given colour in it. */
    private static Dialog pickColor(SettingsWidgetActivity activity, int row, int color) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(color).performClick();
        return dialog;
    }

    private static String summary(SettingsWidgetActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent startedWidgetService() {
        // Drains the started-service queue, skipping other services until the widget service is
        // found.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (WidgetService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
