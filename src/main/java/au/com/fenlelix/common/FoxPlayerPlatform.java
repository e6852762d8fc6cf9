/*
 * Two player platforms, each carrying the fixed name string returned by getPlatformName.
 */
package au.com.fenlelix.common;

public enum FoxPlayerPlatform {
   MOBILE("exoPlayer"),
   TV("exoPlayerTV");

   private final String platformName;

   private FoxPlayerPlatform(String platformName) {
      this.platformName = platformName;
   }

   public final String getPlatformName() {
      return this.platformName;
   }
}
