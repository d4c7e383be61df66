package com.pelteria.hugeanalogclock;

import android.view.animation.Animation;

public class AnimationEndListener  implements Animation.AnimationListener {
    public final MainActivity activity;

    public AnimationEndListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The flag is cleared after launching, so a repeated end callback starts the activity only
        // once.
        if (this.activity.pendingFlag) {
            this.activity.startActivity(this.activity.launchIntent);
            this.activity.pendingFlag = false;
        }
    }

    public void onAnimationRepeat(Animation arg0) {
    }

    public void onAnimationStart(Animation arg0) {
    }
}
