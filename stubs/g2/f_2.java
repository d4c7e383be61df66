package g2;

import android.content.Context;

/** Stand-in for Google Mobile Ads' AdSize (obfuscated name): a width and height in dp. */
public final class f_2 {
    /** The standard 320x50 banner. */
    public static final f_2 o = new f_2(320, 50);

    private final int width;
    private final int height;

    f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The anchored adaptive banner size for a width in dp (a standard banner height here). */
    public static f_2 a(Context context, int widthDp) {
        // context is unused, and the height stays 50 dp for any widthDp.
        return new f_2(widthDp, 50);
    }

    /** The height in pixels. */
    public int b(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
