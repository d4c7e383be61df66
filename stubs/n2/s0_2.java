package n2;

import android.util.Log;

/** Stand-in for Google Mobile Ads' client logger (obfuscated name). */
public final class s0_2 {
    private static final String TAG = "Ads";

    /** Info. */
    public static void f(String msg) {
        Log.i(TAG, msg);
    }

    /** Error. */
    public static void j(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /** Warning. */
    public static void l(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
