/*
 * Deferred UI work for MainActivity, chosen by mode. Mode 0 switches to sticky immersive full
 * screen with the navigation bar hidden. It also fades out the preferences button when the "pref"
 * setting is on and the button is still visible, then makes the root layout clickable. Any other
 * mode recreates the activity.
 */
package app.settings;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.pelteria.hugeanalogclock.MainActivity;
import com.pelteria.hugeanalogclock.R;

public final class MainActivityRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                // Any exception in this block is printed and swallowed, so a failure never
                // propagates to whoever runs the Runnable. Steps after the failing call are
                // skipped.
                try {
                    //make fullscreen program
                    activity.getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            );
                    //hide preferences button
                    if (activity.prefs.getBoolean("pref", false) && activity.prefButton.getVisibility() == View.VISIBLE) {
                        // The visibility check keeps the fade from replaying on a button that is
                        // already hidden.
                        activity.prefButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
                        activity.prefButton.setVisibility(View.INVISIBLE);
                    }
                    activity.rootLayout.setClickable(true);
                } catch (Exception exception) {
                    //the activity may already have been closed
                    System.out.println("MainActivity era già chiusa");
                }
                break;
            }
            default: {
                // Every mode other than 0 recreates the activity.
                activity.recreate();
                break;
            }
        }
    }

    public MainActivityRunnable(MainActivity activity, int i) {
        mode = i;
        this.activity = activity;
    }
}
