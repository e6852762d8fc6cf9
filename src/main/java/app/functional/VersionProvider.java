package app.functional;

final class VersionProvider {
    public static final VersionProvider instance = new VersionProvider();

    private VersionProvider() {
    }

    /**
     * Each call builds a new Version object, so callers should not compare results by identity.
     */
    public static final Version createVersion() {
        return new Version(1, 9, 25);
    }
}
