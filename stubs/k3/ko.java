package k3;

import android.content.Context;

/** Stand-in for Google Mobile Ads' flags (obfuscated name). */
public final class ko {
    /** Initialization functionality available: no ads service here, so off. */
    public static final fo<Boolean> i3 = new fo<>(Boolean.FALSE);

    /** Loads the flags; there are none to load here. */
    public static void a(Context context) {
    }
}
