package q3;

import android.os.Bundle;
import android.util.Log;

/** Stand-in for Play Billing's internal helper (obfuscated name): logging and reading reply bundles. */
public final class a_2 {
    /** Warning log. */
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** Verbose log. */
    public static void e(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** The response code of a reply bundle; a missing bundle is an internal error (6). */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A code stored as a type other than int also gives 0 here, where the library treats it as
        // an error.
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    /** The debug message of a reply bundle, or "" when there is none. */
    public static String d(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        String message = bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }
}
