package com.google.android.gms.internal.ads;

/**
 * Stand-in for Google Mobile Ads' internal banner manager (obfuscated name). i is the remote ad
 * manager, which is never created because no ad is loaded.
 */
public final class b0_2 {
    public k3.pl i;
}
