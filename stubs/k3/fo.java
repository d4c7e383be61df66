package k3;

/** Stand-in for a Google Mobile Ads flag (obfuscated name): a holds its value. */
public final class fo<T> {
    public final T a;

    public fo(T value) {
        a = value;
    }
}
