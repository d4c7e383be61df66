package u2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for Google Mobile Ads' RewardedAd (obfuscated name; the readable
 * rewarded.RewardVideoAd of the first commit is this type). No ad server is reachable here, so every
 * load ends in the callback's failure, no rewarded ad ever exists and none is shown.
 */
public abstract class b_2 {
    /** load. */
    public static void a(Context context, String adUnitId, g2.e_2 request, c_2 callback) {
        // Ignores its arguments and always fails; Google Mobile Ads requests an ad.
        callback.a(new g2.i_2(2, "Network error: no ad server is reachable."));
    }

    /** Shows the ad and tells the listener when the user has earned the reward. */
    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
