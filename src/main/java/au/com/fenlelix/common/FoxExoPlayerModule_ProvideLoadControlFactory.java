package au.com.fenlelix.common;

import com.google.android.exoplayer2.f0;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's load control. get() calls the module each time and keeps no instance.
 */
public final class FoxExoPlayerModule_ProvideLoadControlFactory implements Factory<f0> {
   private final FoxExoPlayerModule module;

   public FoxExoPlayerModule_ProvideLoadControlFactory(FoxExoPlayerModule module) {
      this.module = module;
   }

   public static FoxExoPlayerModule_ProvideLoadControlFactory create(FoxExoPlayerModule module) {
      return new FoxExoPlayerModule_ProvideLoadControlFactory(module);
   }

   public static f0 proxyProvideLoadControl(FoxExoPlayerModule instance) {
      f0 loadControl = instance.provideLoadControl();
      // A null from provideLoadControl throws NullPointerException with this message.
      Preconditions.checkNotNull(loadControl, "Cannot return null from a non-@Nullable @Provides method");
      return (f0)loadControl;
   }

   @Override
   public f0 get() {
      f0 loadControl = this.module.provideLoadControl();
      Preconditions.checkNotNull(loadControl, "Cannot return null from a non-@Nullable @Provides method");
      return (f0)loadControl;
   }
}
