/*
 * Tracks screen-off and screen-on broadcasts in a static flag that the widget loop polls. On
 * screen-on it also interrupts the loop's sleep through WidgetUpdateLoop.wake, so the widget is
 * redrawn at once.
 */
package com.pelteria.hugeanalogclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the screen for the widget's update loop (WidgetUpdateLoop), registered at runtime by
 * WidgetService.
 * While the screen is off the loop skips drawing; when it comes on the loop is woken so that the
 * widget is redrawn at once instead of at its next tick.
 */
public class ScreenActionReceiverWidget extends BroadcastReceiver {

    /**
     * Static, so the loop reads it without a reference to the receiver. It stays true until the
     * first screen-off broadcast.
     */
    public static volatile boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, so the flag changes only on these two broadcasts.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
            // The flag is set before the wake, so the woken loop already sees screenOn true and
            // draws.
            WidgetUpdateLoop.wake();
        }
    }

    /**
     * The filter to register this receiver with: screen on and screen off, both system broadcasts.
     */
    public IntentFilter getFilter() {
        // Screen on and off broadcasts reach only receivers registered in code, so this filter is
        // what that runtime registration uses.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        return filter;
    }
}
