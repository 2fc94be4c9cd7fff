package license;

/**
 * Stand-in of the licence server, which cannot be reached here: it refuses every check.
 */
public final class LicenseServer {
    private LicenseServer() {
    }

    /** Whether the licence of the package is confirmed: never. */
    public static boolean check(String packageName) {
        return false;
    }
}
