package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for Play Billing's ProxyBillingActivity, which runs the store's buy intent. The store is
 * not reachable here, so no buy intent is ever handed to it.
 */
public class ProxyBillingActivity extends Activity {
}
