package k3;

import android.content.Context;

/** Stand-in for a Google Mobile Ads internal singleton (obfuscated name) that AdsInitRunnable starts. */
public final class kv0 {
    public static kv0 o;

    public kv0(int kind) {
    }

    /** Starts it for the context; there is nothing to start without the ads service. */
    public void j(Context context, Object options) {
    }
}
