package k3;

/** Stand-in for Google Mobile Ads' flag registry (obfuscated name): d.c reads a flag's value. */
public final class wk {
    public static final wk d = new wk();

    public final Reader c = new Reader();

    /** Reads a flag. */
    public static final class Reader {
        public <T> T a(fo<T> flag) {
            return flag.a;
        }
    }
}
