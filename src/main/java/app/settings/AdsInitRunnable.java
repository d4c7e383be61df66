/*
 * Runs one of three actions on a MainActivity, chosen by the mode fixed at construction, so the
 * same Runnable type can be posted for each job. Mode 0 sets up the Google Mobile Ads settings
 * manager for the activity, at most once per manager. Mode 1 redraws the clock through
 * MainActivity.refreshClock. Any other mode recreates the activity.
 */
package app.settings;

import android.os.RemoteException;

import com.pelteria.hugeanalogclock.MainActivity;

import java.util.Objects;

import k3.db0;
import k3.dw;
import k3.fo;
import k3.ko;
import k3.kv0;
import k3.wk;

public final class AdsInitRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                //initialize the Mobile Ads SDK once
                com.google.android.gms.internal.ads.c0_2 settingManager = com.google.android.gms.internal.ads.c0_2.a();
                synchronized (settingManager.b) {
                    if (!settingManager.d && !settingManager.e) {
                        // d is set inside the lock before any other call. A second mode-0 run
                        // therefore skips the whole block, even when this run throws partway
                        // through.
                        settingManager.d = true;
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            if (kv0.o == null) {
                                kv0.o = new kv0(7);
                            }
                            kv0.o.j(activity, null);
                            settingManager.c(activity);
                            settingManager.c.w1(new dw());
                            settingManager.c.b();
                            settingManager.c.B2(null, new i3.b_2<>(null));
                            Objects.requireNonNull(settingManager.f);
                            Objects.requireNonNull(settingManager.f);
                            ko.a(activity);
                            fo<Boolean> initFlag = ko.i3;
                            // The unavailable-session message is logged and g is assigned only
                            // when the value read through ko.i3 is false and settingManager.b()
                            // does not end in "0". Otherwise g is left as it was.
                            if (!wk.d.c.a(initFlag).booleanValue() && !settingManager.b().endsWith("0")) {
                                n2.s0_2.f("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                                settingManager.g = new db0(settingManager);
                            }
                        } catch (RemoteException e) {
                            // The exception is logged and swallowed. Because d stays true, later
                            // runs do not retry.
                            n2.s0_2.j("MobileAdsSettingManager initialization failed", e);
                        }
                    }
                }
                break;
            }
            case 1: {
                MainActivity.refreshClock(activity);
                break;
            }

            default: {
                // Reached by every mode except 0 and 1, since the constructor stores the mode
                // without checking it.
                activity.recreate();
                break;
            }
        }
    }

    public AdsInitRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
