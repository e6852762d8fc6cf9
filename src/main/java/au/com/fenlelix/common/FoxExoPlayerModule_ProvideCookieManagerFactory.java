/*
 * Dagger Factory that supplies a CookieManager from FoxExoPlayerModule. get() calls
 * provideCookieManager on every call and does no caching itself. A null result makes
 * Preconditions.checkNotNull throw a NullPointerException with the given message.
 */
package au.com.fenlelix.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieManager;

public final class FoxExoPlayerModule_ProvideCookieManagerFactory implements Factory<CookieManager> {
   private final FoxExoPlayerModule module;

   public FoxExoPlayerModule_ProvideCookieManagerFactory(FoxExoPlayerModule module) {
      this.module = module;
   }

   public static FoxExoPlayerModule_ProvideCookieManagerFactory create(FoxExoPlayerModule module) {
      return new FoxExoPlayerModule_ProvideCookieManagerFactory(module);
   }

   /**
    * Performs the same provide-and-null-check as get(), but on a module instance passed in by the
    * caller.
    */
   public static CookieManager proxyProvideCookieManager(FoxExoPlayerModule instance) {
      CookieManager cookieManager = instance.provideCookieManager();
      Preconditions.checkNotNull(cookieManager, "Cannot return null from a non-@Nullable @Provides method");
      return cookieManager;
   }

   @Override
   public CookieManager get() {
      CookieManager cookieManager = this.module.provideCookieManager();
      Preconditions.checkNotNull(cookieManager, "Cannot return null from a non-@Nullable @Provides method");
      return cookieManager;
   }
}
