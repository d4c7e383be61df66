package k3;

import com.google.android.gms.internal.ads.c0_2;

/** Stand-in for Google Mobile Ads' initialization status (obfuscated name) of a settings manager. */
public final class db0 {
    public final c0_2 manager;

    public db0(c0_2 manager) {
        this.manager = manager;
    }
}
