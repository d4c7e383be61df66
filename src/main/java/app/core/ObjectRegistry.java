/*
 * Implements Registry; its constructor demands a non-null Backend and throws NullPointerException
 * otherwise, while the class also exposes a shared volatile Registry slot.
 */
package app.core;

import backend.Backend;

import java.util.concurrent.ConcurrentHashMap;

public class ObjectRegistry implements Registry {
    public static volatile Registry instance;

    public ObjectRegistry(Backend reference) {
        if(reference == null) {
            throw new NullPointerException("null reference");
        }
        new ConcurrentHashMap<String, String>();
    }
}
