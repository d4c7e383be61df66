/*
 * Touch handler shared by two screens, with the owner and kind fixed by the constructor that ran.
 * For a ClockSaver owner, a vertical drag sets the night brightness level stored under notteLum,
 * clamped to 15..100, and applies it as brightnessFactor. For a MainActivity owner, the event goes
 * to MainActivity.handleRootTouch. Both paths return true, so the view keeps receiving the rest of
 * the gesture.
 */
package app.settings;

import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public final class BrightnessTouchListener implements View.OnTouchListener
{

    public final Object owner;
    /**
     * 0 for ClockSaver, 1 for MainActivity; it picks the branch and the cast of owner.
     */
    public final int kind;
    public BrightnessTouchListener(com.pelteria.hugeanalogclock.ClockSaver owner) { this.kind=0; this.owner=owner; }
    public BrightnessTouchListener(com.pelteria.hugeanalogclock.MainActivity owner) { this.kind=1; this.owner=owner; }
    @Override
    public boolean onTouch(View view, MotionEvent event){
        switch (kind) {
            case 0: {
                com.pelteria.hugeanalogclock.ClockSaver owner = (com.pelteria.hugeanalogclock.ClockSaver) this.owner;

                Display display = owner.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Drags are scaled against the shorter screen side, so a drag that long changes
                // the level by 100 in either orientation.
                int minDimension = Math.min(size.x, size.y);

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The start point and starting level are taken once per gesture, so move
                        // events measure from them and do not add up.
                        owner.touchStartY = event.getY();
                        owner.startNightLum = owner.preferences.getInt("notteLum", 35);

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        // getY falls as the finger moves up, so an upward drag raises the level.
                        // Example: minDimension 1080 and a 216 px drag up give 216*100/1080 = 20,
                        // plus a start level of 35 makes 55. A 540 px drag down gives -50 + 35 =
                        // -15, stored as 15.
                        float newPosition = event.getY();

                        //Calcolo la magnitudine dello spostamento
                        int deltaFactor = (int) ((owner.touchStartY - newPosition) * 100 / minDimension);

                        //Aumento il livello di un fattore pari allo spostamento
                        deltaFactor += owner.startNightLum;

                        //Mi tengo alla larga dai bordi per non avere problemi
                        if ((deltaFactor >= 15) && (deltaFactor <= 100)) {
                            owner.preferences.edit().putInt("notteLum", deltaFactor).apply();
                        } else if (deltaFactor < 15) {
                            owner.preferences.edit().putInt("notteLum", 15).apply();
                        } else {
                            owner.preferences.edit().putInt("notteLum", 100).apply();
                        }

                        // The value is read back from prefs, so the clamped level is used; 55
                        // becomes 0.55, applied as alpha only when colorBack is non-zero.
                        owner.brightnessFactor = owner.preferences.getInt("notteLum", 35) / 100f;
                        if (owner.preferences.getInt("colorBack", 0) != 0) {
                            owner.bigContainer.setAlpha(owner.brightnessFactor);
                        }

                        owner.postUpdate();

                        break;
                    }
                }
                return true;
            }
            default: {
                com.pelteria.hugeanalogclock.MainActivity.handleRootTouch((com.pelteria.hugeanalogclock.MainActivity) owner, view, event);
                return true;
            }
        }
    }
}
