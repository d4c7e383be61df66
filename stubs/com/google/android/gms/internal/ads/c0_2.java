package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAdsSettingManager (obfuscated name), which
 * MobileAds.initialize drives. There is no ads service here: the manager binder's calls do nothing,
 * and the version string tells the caller that initialization is unavailable.
 */
public final class c0_2 {
    private static final c0_2 instance = new c0_2();

    /** The lock. */
    public final Object b = new Object();
    /** The manager binder, made by c(Context). */
    public Manager c;
    /** Initializing / initialized. */
    public boolean d, e;
    /** The request configuration. */
    public final Object f = new Object();
    /** The initialization status. */
    public k3.db0 g;

    public static c0_2 a() {
        return instance;
    }

    /** The SDK version. */
    public String b() {
        // Returns a fixed string rather than the SDK's version number.
        return "stand-in";
    }

    /** Makes the manager binder if there is none yet. */
    public void c(Context context) {
        // Only the binder is made; the context is ignored and no service is bound.
        if (c == null) {
            c = new Manager();
        }
    }

    /** Stand-in for the settings-manager binder; with no ads service its calls have nothing to do. */
    public static final class Manager {
        /** Sets the initialization listener. */
        public void w1(k3.dw initListener) {
        }

        /** initialize. */
        public void b() {
        }

        /** Opens the debug menu / sets the app id; nothing to do without a service. */
        public void B2(String appId, i3.b_2<?> context) {
        }
    }
}
