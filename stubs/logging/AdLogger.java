package logging;

import android.util.Log;

/** Stand-in for Google Mobile Ads' client logger, used by com.google.android.gms.ads.c_2. */
public final class AdLogger {
    public static void log(String msg, Throwable t) {
        Log.w("Ads", msg, t);
    }
}
