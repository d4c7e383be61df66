/*
 * Runs a deferred activity launch once an animation finishes: at the end it checks MainActivity's
 * settingsLaunchPending flag, starts that activity's launchIntent, then clears the flag so each
 * request launches only once.
 */
package com.pelteria.hugeanalogclock;

import android.view.animation.Animation;

public class AnimationEndListener  implements Animation.AnimationListener {
    public final MainActivity activity;

    public AnimationEndListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.activity.settingsLaunchPending) {
            this.activity.startActivity(this.activity.launchIntent);
            this.activity.settingsLaunchPending = false;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
