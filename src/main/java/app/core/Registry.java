package app.core;

/** The registry type that ObjectRegistry implements. */
public interface Registry {
}
