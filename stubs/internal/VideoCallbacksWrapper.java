package internal;

import com.google.android.gms.ads.c_2;

/** Stand-in for Google Mobile Ads' wrapper that hands video lifecycle callbacks to the binder. */
public final class VideoCallbacksWrapper {
    public final c_2.a_2 callbacks;

    public VideoCallbacksWrapper(c_2.a_2 callbacks) {
        this.callbacks = callbacks;
    }
}
