/*
 * Dagger Factory that supplies a DefaultBandwidthMeter by calling provideDefaultBandwidthMeter on
 * the held module. Each get() asks the module again rather than reusing an earlier result. A null
 * result is rejected with a NullPointerException.
 */
package au.com.fenlelix.common;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory implements Factory<DefaultBandwidthMeter> {
   private final FoxExoPlayerModule module;

   public FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory(FoxExoPlayerModule module) {
      this.module = module;
   }

   public static FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory create(FoxExoPlayerModule module) {
      return new FoxExoPlayerModule_ProvideDefaultBandwidthMeterFactory(module);
   }

   /**
    * Static form for callers that already hold a module instance. It applies the same null check
    * as get().
    */
   public static DefaultBandwidthMeter proxyProvideDefaultBandwidthMeter(FoxExoPlayerModule instance) {
      DefaultBandwidthMeter bandwidthMeter = instance.provideDefaultBandwidthMeter();
      Preconditions.checkNotNull(bandwidthMeter, "Cannot return null from a non-@Nullable @Provides method");
      return bandwidthMeter;
   }

   @Override
   public DefaultBandwidthMeter get() {
      DefaultBandwidthMeter bandwidthMeter = this.module.provideDefaultBandwidthMeter();
      Preconditions.checkNotNull(bandwidthMeter, "Cannot return null from a non-@Nullable @Provides method");
      return bandwidthMeter;
   }
}
