/*
 * Builds the app component named by the "start" system property (default main) through Robolectric
 * and saves a PNG of what it shows. Activities, the widget and the dream each return a view:
 * start() draws it once, so its view animations begin, runs the ticks, draws again and saves that
 * second picture. The wallpaper has no view, so it draws on a bitmap surface that is saved
 * directly. Native graphics makes real pixels, and the paused looper runs nothing until ticks()
 * idles it.
 */
package com.pelteria.hugeanalogclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: creates one of the app's components the way Android does, lets a few clock ticks
 * run, saves a picture of what shows to target/start/NAME.png and prints the texts on screen.
 * Run it with: mvn -q test -Dtest=Start -Dstart=NAME (main, settings, otherapps,
 * widgetsettings, widget, saver, wallpaper). It is left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * The qualifiers give 360x640 dp at xhdpi (density 2), which is 720x1280 px.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "main");
        View shown;
        switch (name) {
            case "main": shown = activity(MainActivity.class); break;
            case "settings": shown = activity(SettingsActivity.class); break;
            case "otherapps": shown = activity(MyOtherAppsActivity.class); break;
            case "widgetsettings": shown = activity(SettingsWidgetActivity.class); break;
            case "widget": shown = widget(); break;
            case "saver": shown = saver(); break;
            // Returns early because the wallpaper saves its own surface and has no view to
            // picture.
            case "wallpaper": wallpaper(); return;
            default: throw new IllegalArgumentException("unknown component " + name
                    + ": main, settings, otherapps, widgetsettings, widget, saver or wallpaper");
        }
        // The hands turn by view animations, which start on the first frame drawn: draw, let them run, draw again.
        Host.picture(shown, WIDTH, HEIGHT);
        ticks();
        save(name, Host.picture(shown, WIDTH, HEIGHT));
        System.out.println(name + " shows: " + Host.texts(shown));
    }

    private static View activity(Class<? extends Activity> type) {
        // visible() attaches the window, so the decor view is laid out and can be drawn.
        Activity activity = Robolectric.buildActivity(type).setup().visible().get();
        ticks();
        return activity.getWindow().getDecorView();
    }

    private static View widget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(ClockWidget.class, R.layout.clock_widget);
        // Creating the widget made its provider start the service; that intent is reused so the
        // service gets exactly what the provider sent, with flags 0 and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);
        ticks();
        // The host view with the service's latest update applied.
        return shadowOf(manager).getViewFor(id);
    }

    private static View saver() throws Exception {
        ClockSaver saver = Robolectric.buildService(ClockSaver.class).create().get();
        View decor = Host.dream(saver).getDecorView();
        ticks();
        return decor;
    }

    private static void wallpaper() throws Exception {
        AnalogWallpaper service = Robolectric.buildService(AnalogWallpaper.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap surface = Host.wallpaper(engine, WIDTH, HEIGHT);
        ticks();
        save("wallpaper", surface);
        System.out.println("wallpaper drawn on a " + WIDTH + "x" + HEIGHT + " surface");
    }

    /** A few seconds of clock ticks on the main looper, with time to let other threads post. */
    private static void ticks() {
        // Three rounds: the main-looper clock moves one second, running the tasks due in it, then
        // 300 ms of real time lets background threads post, and idle() runs what they posted.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void save(String name, Bitmap picture) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start/" + name + ".png");
    }
}
