/*
 * Dagger Factory that supplies the player's LoadControl by calling provideLoadControl on the held
 * module each time get() runs. A null return is rejected with a NullPointerException carrying the
 * message shown.
 */
package au.com.fenlelix.common;

import com.google.android.exoplayer2.LoadControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FoxExoPlayerModule_ProvideLoadControlFactory implements Factory<LoadControl> {
   private final FoxExoPlayerModule module;

   public FoxExoPlayerModule_ProvideLoadControlFactory(FoxExoPlayerModule module) {
      this.module = module;
   }

   public static FoxExoPlayerModule_ProvideLoadControlFactory create(FoxExoPlayerModule module) {
      return new FoxExoPlayerModule_ProvideLoadControlFactory(module);
   }

   /**
    * Static form that performs the same provide-and-check against a caller-supplied module
    * instance.
    */
   public static LoadControl proxyProvideLoadControl(FoxExoPlayerModule instance) {
      LoadControl loadControl = instance.provideLoadControl();
      Preconditions.checkNotNull(loadControl, "Cannot return null from a non-@Nullable @Provides method");
      return loadControl;
   }

   @Override
   public LoadControl get() {
      LoadControl loadControl = this.module.provideLoadControl();
      Preconditions.checkNotNull(loadControl, "Cannot return null from a non-@Nullable @Provides method");
      return loadControl;
   }
}
