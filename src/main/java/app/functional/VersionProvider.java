/*
 * A package-private singleton whose static method builds a new KotlinVersion 1.9.25 on each call.
 */
package app.functional;

import kotlin.KotlinVersion;

final class VersionProvider {
    public static final VersionProvider instance = new VersionProvider();

    private VersionProvider() {
    }

    public static final KotlinVersion createVersion() {
        return new KotlinVersion(1, 9, 25);
    }
}
