package i3;

/** Stand-in for Google Play services' ObjectWrapper (obfuscated name): wraps one object. */
public final class b_2<T> {
    public final T a;

    public b_2(T wrapped) {
        a = wrapped;
    }
}
