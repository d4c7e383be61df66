/*
 * Live wallpaper that draws an analog clock face with hour, minute and second hands once per
 * second. On each frame, drawFrame reads the hand colours and face model from default shared
 * preferences and picks a hand scale from the display's aspect ratio and current orientation. It
 * then draws the face image fitted to the screen and rotates each hand image about the screen
 * centre. The engine's Handler posts drawFrame again after 1000 ms only while mVisible is true.
 * The visibility, surface and destroy callbacks set that flag and cancel pending posts, so drawing
 * stops while hidden.
 */
package com.pelteria.hugeanalogclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalogWallpaper extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        // Each wallpaper instance the system creates gets its own ClockEngine and therefore its
        // own handler and frame loop.
        return new ClockEngine();
    }
    /**
     * Holds per-instance state; the handler, runnable and preferences are created once per engine
     * and reused by every frame.
     */
    public class ClockEngine extends Engine {
        public final Handler mHandler = new Handler();
        /**
         * One Runnable reused for every post, so removeCallbacks(mDraw) can cancel whichever frame
         * is pending.
         */
        public final Runnable mDraw = () -> drawFrame();
        /**
         * Gate for rescheduling: drawFrame posts the next frame only while this is true.
         */
        public boolean mVisible = false;
        public final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AnalogWallpaper.this.getApplicationContext());
        /**
         * Recomputed on every frame; it multiplies the width, length and top offset of all three
         * hands.
         */
        public float mScale;
        /**
         * Palette of hex strings, indexed by the hand preference values 1 to 7.
         */
        public final String[] colors = {"#888888", "#ff0000", "#00FF00", "#FFFF00", "#0000FF", "#FF00FF", "#FFFFFF", "#00BCD4","#FFFFFF",
                "#FFFFFF"};

        public ClockEngine() {
           }

        /**
         * Renders one complete frame and, while visible, schedules the next one a second later.
         */
        public final void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Drawable hourDrawable;
            Drawable minutesDrawable;
            Drawable secondDrawable;
            String customColor;
            int bottomRightX;
            int bottomRightY;
            Canvas c = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready; the frame is then skipped,
            // and because this return comes before the reschedule, no next frame is posted.
            if (c == null) {
                return;
            }
            float w = c.getClipBounds().width();
            float h = c.getClipBounds().height();
            // Clears to transparent so the previous frame's hands leave no trace.
            c.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            hourDrawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.ic_hour);
            minutesDrawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.ic_minute);
            secondDrawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.ic_second);

                // Hour colour: 1 to 7 use colors[index]; 8 formats the stored ARGB int as
                // #AARRGGBB, e.g. Color.RED gives #FFFF0000; 9 uses a typed hex string; 0 leaves
                // the colour to the model switch below. MULTIPLY tints the drawable by that
                // colour.
                int hourHand = prefs.getInt("hourHand", 0);

                if (hourHand != 0 && hourHand < 8) {
                    hourDrawable.setColorFilter(Color.parseColor(colors[hourHand]), Mode.MULTIPLY);
                } else if (hourHand == 8) {
                    customColor = String.format("#%08X", (prefs.getInt("hourHandCustom", Color.RED)));
                    hourDrawable.setColorFilter(Color.parseColor(customColor), Mode.MULTIPLY);
                } else if(hourHand == 9) {
                    String str;
                    // A manual value that already contains # is used as is; otherwise # is
                    // prefixed, so 00FF00 becomes #00FF00 for Color.parseColor.
                    if (prefs.getString("hourHandManual", "000000").contains("#")) {
                        str = prefs.getString("hourHandManual", "000000");
                    } else {
                        str = "#" + prefs.getString("hourHandManual", "000000");
                    }
                    hourDrawable.setColorFilter(Color.parseColor(str), Mode.MULTIPLY);
                }

                // Same scheme as the hour hand, using the minute preference keys.
                int minuteHand = prefs.getInt("minuteHand", 0);

                if (minuteHand != 0 && minuteHand < 8) {
                    minutesDrawable.setColorFilter(Color.parseColor(colors[minuteHand]), Mode.MULTIPLY);
                } else if (minuteHand == 8) {
                    customColor = String.format("#%08X", (prefs.getInt("minuteHandCustom", Color.RED)));
                    minutesDrawable.setColorFilter(Color.parseColor(customColor), Mode.MULTIPLY);
                } else if(minuteHand == 9) {
                    String str;
                    if (prefs.getString("minuteHandManual", "000000").contains("#")) {
                        str = prefs.getString("minuteHandManual", "000000");
                    } else {
                        str = "#" + prefs.getString("minuteHandManual", "000000");
                    }
                    minutesDrawable.setColorFilter(Color.parseColor(str), Mode.MULTIPLY);
                }

                // Unlike the other hands, 0 means red here, though the vintage model below
                // replaces it.
                int secondHand = prefs.getInt("secondHand", 0);

                if (secondHand == 0) {
                    secondDrawable.setColorFilter(Color.RED, Mode.MULTIPLY);
                } else if (secondHand < 8) {
                    secondDrawable.setColorFilter(Color.parseColor(colors[secondHand]), Mode.MULTIPLY);
                } else if (secondHand == 8) {
                    customColor = String.format("#%08X", (prefs.getInt("secondHandCustom", Color.RED)));
                    secondDrawable.setColorFilter(Color.parseColor(customColor), Mode.MULTIPLY);
                }else if(secondHand == 9) {
                    String str;
                    if (prefs.getString("secondHandManual", "000000").contains("#")) {
                        str = prefs.getString("secondHandManual", "000000");
                    } else {
                        str = "#" + prefs.getString("secondHandManual", "000000");
                    }
                    secondDrawable.setColorFilter(Color.parseColor(str), Mode.MULTIPLY);
                }

                // Real metrics give the full display size including system bars; size is the short
                // side and biggerSize the long side, whatever the rotation.
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics ();
                display.getRealMetrics( outMetrics );
                int height = outMetrics.heightPixels;
                int width = outMetrics.widthPixels;
                int size = Math.min(height, width);
                int biggerSize = Math.max(height, width);

                // Models other than 4 and 8 use a fixed 0.8; those two pick a scale by aspect
                // band. E.g. 1080x2340 gives 1080/2340 ≈ 0.46, the first band, so portrait gets
                // 0.60 and landscape 0.38.
                if (prefs.getInt("model", 4) != 4&&prefs.getInt("model", 4) != 8) {
                    mScale = 0.8F;

                } else {
                    double aspectRatio = (double) size / biggerSize;
                    if (aspectRatio <= 0.54){
                        // w and h come from the canvas, so this tests the current orientation,
                        // while aspectRatio ignores orientation.
                        if (w > h) {
                            mScale = 0.38F;
                        } else {
                            if (!prefs.getBoolean("date", true)) {
                                mScale = 0.60F;
                            } else {
                                mScale = 0.60F;
                            }
                        }

                    }else if (aspectRatio > 0.54 && aspectRatio <= 0.7) {
                        if (w > h) {
                            mScale = 0.38F;
                        } else {
                            if (!prefs.getBoolean("date", true)) {
                                mScale = 0.65F;
                            } else {
                                mScale = 0.52F;
                            }
                        }

                    }else if (aspectRatio > 0.7) {
                        if (w > h) {
                            mScale = 0.42F;
                        } else {
                            if (prefs.getBoolean("date", true)) {
                                mScale = 0.44F;
                            } else {
                                mScale = 0.52F;
                            }
                        }
                    }
                }
            // Every path then shrinks by a further 10%, so 0.8 ends at 0.72 and 0.60 at 0.54.
            mScale = (float) (mScale * 0.9);
                // Starts from the model 0 face so drawable is set even for a model value outside 0
                // to 9. Each case also sets the hour and minute colour used when that hand's
                // preference is 0.
                Drawable drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.octagonbl2);
                switch (prefs.getInt("model", 4)) {
                    case 0:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.octagonbl2);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                    case 1:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.octagonwh2s);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                    case 2:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.sunrise);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                    case 3:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.roman);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                    case 4:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.clock4);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                    case 5:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.current);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.parseColor("#21b6ff"), Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.parseColor("#21b6ff"), Mode.MULTIPLY);
                        }
                        break;
                    case 6:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.flat);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.BLACK, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.BLACK, Mode.MULTIPLY);
                        }
                        break;
                    case 7:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.octagon_nero);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                    // Only the vintage face also sets a default second-hand colour, replacing the
                    // red chosen above.
                    case 8:
                        drawable= ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.vintage);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter( Color.parseColor("#8f7a4d"), Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.parseColor("#8f7a4d"), Mode.MULTIPLY);
                        }
                        if (secondHand == 0) {
                            secondDrawable.setColorFilter(Color.parseColor("#a78b63"), Mode.MULTIPLY);
                        }
                        break;
                    case 9:
                        drawable = ContextCompat.getDrawable(AnalogWallpaper.this.getApplicationContext(), R.drawable.black);
                        if (hourHand == 0) {
                            hourDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        if (minuteHand == 0) {
                            minutesDrawable.setColorFilter(Color.WHITE, Mode.MULTIPLY);
                        }
                        break;
                }
                // Fits the face inside 95% of the screen while keeping its aspect ratio; mw and mh
                // end as the same scale factor, not as sizes. E.g. a 1080x2340 screen and a
                // 500x500 image: 0.46 is not above 1, so mw = mh = 1026/500 = 2.052.
                float mw, mh;
                if ((float) width / height > (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) {
                    mh = 0.95F * height;
                    mw = mh / drawable.getIntrinsicHeight();
                    mh /= drawable.getIntrinsicHeight();
                } else {
                    mw = 0.95F * width;
                    mh = mw / drawable.getIntrinsicWidth();
                    mw /= drawable.getIntrinsicWidth();
                }

                 // Centring offsets; with the example above dw = (1080 - 1026)/2 = 27 and dh =
                 // (2340 - 1026)/2 = 657.
                 int dw = (int) ((width - mw * drawable.getIntrinsicWidth()) / 2.0);
                 int dh = (int) ((height - drawable.getMinimumHeight() * mh) / 2.0);

                final Date dateTime = new Date();
                // hh is the 12-hour field, 01 to 12; 12 gives 360 degrees, the same as 0.
                final SimpleDateFormat formatHour = new SimpleDateFormat("hh", Locale.getDefault());
                final SimpleDateFormat formatMinute = new SimpleDateFormat("mm", Locale.getDefault());
                final SimpleDateFormat formatSecond = new SimpleDateFormat("ss", Locale.getDefault());
                final String hourString = formatHour.format(dateTime);
                final String minuteString = formatMinute.format(dateTime);
                final String secondString = formatSecond.format(dateTime);
                final int hourValue = Integer.parseInt(hourString);
                final int minuteValue = Integer.parseInt(minuteString);
                final int secondValue = Integer.parseInt(secondString);

                // The face is drawn first so the hands paint over it.
                drawable.setBounds(dw, dh, (int) (mw * drawable.getIntrinsicWidth()) + dw, (int) (mh * drawable.getIntrinsicHeight()) + dh);
                drawable.draw(c);
                // Hour hand box: width size/10*mScale centred on pX, starting biggerSize/20*mScale
                // above the centre, length size/2.5*mScale. E.g. size 1080 and mScale 0.54 give
                // dw1 = (int)(108*0.54)/2 = 29 and length 233.
                int dw1 = (int) (size / 10 * mScale) / 2;
                final double dh1 = size / 2.5;

                final int pX = width / 2;
                final int pY = height / 2;

                final int rightX = pX + dw1;
                int topY = pY - (int) (biggerSize / 5f / 4f * mScale);

            bottomRightX = rightX;
            bottomRightY = topY + (int) (dh1 * mScale);
                hourDrawable.setBounds(pX - dw1, topY, bottomRightX, bottomRightY);
                c.save();
                // Hands are laid out pointing down from near the centre, so 180 degrees turns them
                // up to 12. The hour hand moves 30 degrees per hour plus 0.5 per minute; e.g. 3:30
                // gives 180 + 90 + 15 = 285. Save and restore keep this rotation off the later
                // hands.
                c.rotate(180 + hourValue * 30 + minuteValue / 2f, (float) width / 2, (float) height / 2);
                hourDrawable.draw(c);

             c.restore();

            // The minute hand box is wider (size/8), longer (size/1.6) and starts
            // biggerSize/16*mScale above the centre.
            int dw2 = (int) (size / 8 * mScale) / 2;

            bottomRightX = pX + dw2;

            int topY2 = pY - (int) (biggerSize / 4f / 4f * mScale);

            bottomRightY = topY2 + (int) (size / 1.6 * mScale);

            minutesDrawable.setBounds(pX - dw2, topY2, bottomRightX, bottomRightY);

                c.save();
                // 6 degrees per minute plus 0.1 per second, so the hand creeps between minutes;
                // e.g. 20 min 30 s gives 180 + 120 + 3 = 303.
                c.rotate(180 + minuteValue * 6 + secondValue / 10f, (float) width / 2, (float) height / 2);
                minutesDrawable.draw(c);
                c.restore();

            // Reuses dw1 and topY for the second hand: width size/6, length size/1.2, starting
            // biggerSize/12*mScale above the centre.
            dw1 = (int) (size / 6 * mScale) / 2;

            bottomRightX = pX + dw1;
            topY = pY - (int) (biggerSize / 3f / 4f * mScale);

            bottomRightY = topY + (int) (size / 1.2 * mScale);
            secondDrawable.setBounds(pX - dw1, topY, bottomRightX, bottomRightY);

                c.save();
                // 6 degrees per second with no sub-second part, so the hand jumps once per frame.
                c.rotate(6 * secondValue + 180, (float) width / 2, (float) height / 2);
                secondDrawable.draw(c);
                c.restore();




                holder.unlockCanvasAndPost(c);
                // Replacing any pending frame before posting keeps calls from surface or
                // visibility changes from stacking extra one-second loops.
                this.mHandler.removeCallbacks(this.mDraw);
                if (this.mVisible) {
                    this.mHandler.postDelayed(this.mDraw, 1000);
                }

        }

        /**
         * Stops the loop: the cleared flag prevents any re-post, and removeCallbacks drops the
         * pending frame.
         */
        public void onDestroy() {
            super.onDestroy();
            this.mVisible = false;
            this.mHandler.removeCallbacks(this.mDraw);
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Redraws at once so the new surface size takes effect; the loop continues only if the
            // engine is visible.
            drawFrame();
        }
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Same shutdown as onDestroy, since drawing needs the surface.
            this.mVisible = false;
            this.mHandler.removeCallbacks(this.mDraw);
        }
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible draws immediately and so restarts the one-second loop; hiding
            // cancels the pending frame.
            this.mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                this.mHandler.removeCallbacks(this.mDraw);
            }
        }
    }
}
