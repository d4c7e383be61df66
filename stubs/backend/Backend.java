package backend;

/** Stand-in for the outside library's backend type that app.core.ObjectRegistry takes. */
public interface Backend {
}
