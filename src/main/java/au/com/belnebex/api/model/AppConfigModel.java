package au.com.belnebex.api.model;

/**
 * Carries only the raw string; no parsing or version comparison happens here.
 */
public class AppConfigModel {
    /**
     * Application's minimum version string.
     */
    public String minimumVersion;
}
