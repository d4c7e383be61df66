package g2;

/** Stand-in for Google Mobile Ads' LoadAdError (obfuscated name): an error code and a message. */
public final class i_2 {
    public final int a;
    public final String b;

    /**
     * No domain, cause or response info, which the library's error carries.
     */
    public i_2(int code, String message) {
        a = code;
        b = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + a + ", message=" + b + "}";
    }
}
