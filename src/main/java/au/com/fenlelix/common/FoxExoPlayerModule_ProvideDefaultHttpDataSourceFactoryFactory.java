/*
 * Dagger Factory that builds a DefaultHttpDataSourceFactory through the module's
 * provideDefaultHttpDataSourceFactory. It first resolves a Context and a DefaultBandwidthMeter
 * from the two injected Providers. A null result from the module throws a NullPointerException.
 */
package au.com.fenlelix.common;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory implements Factory<DefaultHttpDataSourceFactory> {
   private final FoxExoPlayerModule module;
   /**
    * The providers are stored unresolved and queried only inside get(). Building this factory
    * therefore creates neither a Context nor a meter.
    */
   private final Provider<Context> contextProvider;
   private final Provider<DefaultBandwidthMeter> defaultBandwidthMeterProvider;

   public FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory(FoxExoPlayerModule module, Provider<Context> contextProvider, Provider<DefaultBandwidthMeter> defaultBandwidthMeterProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.defaultBandwidthMeterProvider = defaultBandwidthMeterProvider;
   }

   public static FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory create(FoxExoPlayerModule module, Provider<Context> contextProvider, Provider<DefaultBandwidthMeter> defaultBandwidthMeterProvider) {
      return new FoxExoPlayerModule_ProvideDefaultHttpDataSourceFactoryFactory(module, contextProvider, defaultBandwidthMeterProvider);
   }

   /**
    * Takes dependencies that are already resolved and bypasses the providers entirely. It applies
    * the same non-null rule as get().
    */
   public static DefaultHttpDataSourceFactory proxyProvideDefaultHttpDataSourceFactory(FoxExoPlayerModule instance, Context context, DefaultBandwidthMeter defaultBandwidthMeter) {
      DefaultHttpDataSourceFactory dataSourceFactory = instance.provideDefaultHttpDataSourceFactory(context, defaultBandwidthMeter);
      Preconditions.checkNotNull(dataSourceFactory, "Cannot return null from a non-@Nullable @Provides method");
      return dataSourceFactory;
   }

   @Override
   public DefaultHttpDataSourceFactory get() {
      // Each call resolves the context first and then the meter, and passes them in that order.
      // Whether repeated calls share one meter depends on how that provider is bound.
      DefaultHttpDataSourceFactory dataSourceFactory = this.module.provideDefaultHttpDataSourceFactory(this.contextProvider.get(), this.defaultBandwidthMeterProvider.get());
      Preconditions.checkNotNull(dataSourceFactory, "Cannot return null from a non-@Nullable @Provides method");
      return dataSourceFactory;
   }
}
