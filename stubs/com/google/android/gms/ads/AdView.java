package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.b0_2;

/**
 * Stand-in for Google Mobile Ads' banner AdView. No ad server is reachable here, so every load ends
 * in the listener's failure callback and the banner stays empty.
 */
public class AdView extends FrameLayout {
    /** The banner's internal manager. */
    public final b0_2 m = new b0_2();
    private g2.b_2 adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd: fails later on the main thread, as a load with no network does. */
    public void a(g2.e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read when the posted task runs, so a listener set just after a(...) still gets
                // the failure.
                if (adListener != null) {
                    adListener.c(new g2.i_2(2, "Network error: no ad server is reachable."));
                }
            }
        });
    }

    public void setAdListener(g2.b_2 listener) {
        adListener = listener;
    }
}
