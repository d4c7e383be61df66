package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' OnUserEarnedRewardListener: told when the user has watched a
 * rewarded ad through (app.settings.AdRewardListener implements it). No ad is ever shown here.
 */
public interface OnUserEarnedRewardListener {
    /**
     * The library's callback also receives a RewardItem.
     */
    void onUserEarnedReward();
}
