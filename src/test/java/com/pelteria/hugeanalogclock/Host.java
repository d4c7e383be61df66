/*
 * Stands in for the host system so that Robolectric tests can run and inspect a dream, a wallpaper
 * engine and plain views. dream and wallpaper attach each component and call its lifecycle methods
 * in the order the system would. picture draws any view into a bitmap, and assertHandNear checks
 * pixels in such a bitmap. onAndroid makes version checks see a chosen SDK, and texts collects the
 * text that shows. Every private field is written through set.
 */
package com.pelteria.hugeanalogclock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.service.dreams.DreamService;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the host's part that Android does for the app's components and Robolectric leaves out:
 * a window for a dream, a surface for a wallpaper engine, a picture of what shows and an older
 * Android's version number; and finds a hand's colour in such a picture.
 */
final class Host {
    /**
     * Holds static helpers only, so no instance is ever made.
     */
    private Host() {
    }

    /** Hands the dream a window, as the system's dream manager does, and starts it dreaming. */
    static Window dream(DreamService dream) throws Exception {
        // PhoneWindow is internal, so it is loaded by name and built with the dream as its
        // Context.
        Window window = (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                .getConstructor(Context.class).newInstance(dream);
        set(DreamService.class, dream, "mWindow", window);
        // The dream becomes the window's callback, so window events reach the dream.
        window.setCallback(dream);
        window.setWindowManager(dream.getSystemService(WindowManager.class), null, "dream");
        // Adding the decor view attaches it, and the window then calls the dream's onAttachedToWindow.
        window.getWindowManager().addView(window.getDecorView(),
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION));
        // Runs the work posted during attachment, so the attach callbacks finish before dreaming
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        dream.onDreamingStarted();
        return window;
    }

    /** Gives the engine a surface backed by a bitmap, then tells it that the surface exists and shows. */
    static Bitmap wallpaper(WallpaperService.Engine engine, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every lockCanvas returns a fresh Canvas over the same bitmap, so whatever the engine
        // draws lands in the bitmap this method returns, and posting has nothing to do.
        BaseSurfaceHolder holder = new BaseSurfaceHolder() {
            @Override public void onUpdateSurface() { }
            @Override public void onRelayoutContainer() { }
            @Override public boolean onAllowLockCanvas() { return true; }
            @Override public boolean isCreating() { return false; }
            @Override public void setKeepScreenOn(boolean on) { }
            @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
            @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            @Override public void unlockCanvasAndPost(Canvas canvas) { }
            @Override public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
        };
        set(WallpaperService.Engine.class, engine, "mSurfaceHolder", holder);
        // Same order as the system: create, surface created, surface changed (format 0, full
        // size), then visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, width, height);
        engine.onVisibilityChanged(true);
        return bitmap;
    }

    /** What the view shows, laid out at the given size when it has none yet. */
    static Bitmap picture(View view, int width, int height) {
        // Only a view with no size is laid out. A view already laid out keeps its own size, and
        // width and height are then ignored.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        // The view animations that turn the hands run on the frame time, which the system's renderer sets.
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(view);
            // A detached view has no attach info, and its drawing time is left as it is.
            if (info != null) {
                set(info.getClass(), info, "mDrawingTime", SystemClock.uptimeMillis());
            }
        } catch (Exception e) {
            // Wrapped so that callers need not declare checked exceptions.
            throw new IllegalStateException(e);
        }
        // The size comes from the view, so the view must end up with a nonzero width and height,
        // or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A hand at the given angle shows one of the colours near (x, y). The point may fall on the
     * smoothed edge of a hand about ten pixels wide, or of a hand drawn later over it, where two
     * colours blend: a pixel of one of the given colours lies within 3 px.
     */
    static void assertHandNear(Bitmap picture, int x, int y, float degrees, Integer... colours) {
        // Scans the 7×7 square centred on (x, y), 49 pixels. There is no bounds check, so the
        // point must lie at least 3 px inside the picture.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                // The match is exact on all 32 ARGB bits. The boxed pixel is compared with equals,
                // so transparency must match too.
                if (Arrays.asList(colours).contains(picture.getPixel(x + dx, y + dy))) {
                    return;
                }
            }
        }
        // Reports only the centre pixel, as eight hex digits, with the angle.
        fail(String.format("#%08X at %.1f degrees", picture.getPixel(x, y), degrees));
    }

    /**
     * Runs the steps as on an older Android: the app's version checks read Build.VERSION.SDK_INT,
     * and Robolectric runs SDK 35 only.
     */
    static void onAndroid(int sdk, Runnable steps) {
        // Saved first so that the finally block restores it even when the steps throw, and later
        // tests see the real SDK.
        int actual = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", actual);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree, so nothing under it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first: a group's own text comes before its children's, and children follow
            // index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only on the given class, so type must be the class that declares
        // the field, not a superclass of it.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
