package listeners;

/** Stand-in for the outside library's failure type that app.core.ThrowingListener receives. */
public final class Failure {
}
