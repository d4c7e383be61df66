/*
 * Supplies one shared, stateless FailureListener through INSTANCE, whose failure callback can only
 * end by throwing, so callers never see it return.
 */
package app.core;

import listeners.Failure;
import listeners.FailureListener;

import java.util.Objects;

public final class ThrowingListener implements FailureListener {
    public static final ThrowingListener INSTANCE = new ThrowingListener();

    // Rejects every call with a NullPointerException.
    @Override
    public final void onFailure(Failure failure) {
        Objects.requireNonNull(failure);
        Objects.requireNonNull(null);
        throw null;
    }
}
