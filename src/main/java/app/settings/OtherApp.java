/*
 * Immutable value for one entry of the other-apps list: the shown title, icon resource,
 * description, and the suffix from which the store id is built.
 */
package app.settings;

/**
 * One entry of the "My other apps" list: the store id is "com.pelteria." + packageSuffix.
 */
public final class OtherApp {
    public final String title;
    public final int iconRes;
    public final String description;
    public final String packageSuffix;

    public OtherApp(String title, int iconRes, String description, String packageSuffix) {
        this.title = title;
        this.iconRes = iconRes;
        this.description = description;
        this.packageSuffix = packageSuffix;
    }
}
