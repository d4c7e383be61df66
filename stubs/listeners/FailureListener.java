package listeners;

/** Stand-in for the outside library's failure listener that app.core.ThrowingListener implements. */
public interface FailureListener {
    void onFailure(Failure failure);
}
