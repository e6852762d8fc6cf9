/*
 * Dagger Factory that assembles an ExoFactory through the module's provideExoFactory. That call
 * needs six dependencies, each held as a Provider: context, load control, HTTP data source
 * factory, bandwidth meter, shared preferences and player session service. None of the providers
 * is queried until get(), which resolves all six on every call and passes them in constructor
 * order. A null ExoFactory from the module throws a NullPointerException.
 */
package au.com.fenlelix.common;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.fenlelix.network.services.PlayerSessionService;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.LoadControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FoxExoPlayerModule_ProvideExoFactoryFactory implements Factory<ExoFactory> {
   private final FoxExoPlayerModule module;
   private final Provider<Context> contextProvider;
   private final Provider<LoadControl> loadControlProvider;
   /**
    * Despite its name, this provider yields the DefaultHttpDataSourceFactory that is passed as
    * provideExoFactory's mediaSourceFactory argument.
    */
   private final Provider<DefaultHttpDataSourceFactory> mediaSourceFactoryProvider;
   private final Provider<DefaultBandwidthMeter> bandwidthMeterProvider;
   private final Provider<SharedPreferences> sharedPreferencesProvider;
   private final Provider<PlayerSessionService> playerSessionServiceProvider;

   /**
    * The parameter order here, in create and in proxyProvideExoFactory must line up with
    * provideExoFactory's signature. Swapping two providers of the same type would not be caught at
    * compile time.
    */
   public FoxExoPlayerModule_ProvideExoFactoryFactory(FoxExoPlayerModule module, Provider<Context> contextProvider, Provider<LoadControl> loadControlProvider, Provider<DefaultHttpDataSourceFactory> mediaSourceFactoryProvider, Provider<DefaultBandwidthMeter> bandwidthMeterProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<PlayerSessionService> playerSessionServiceProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.loadControlProvider = loadControlProvider;
      this.mediaSourceFactoryProvider = mediaSourceFactoryProvider;
      this.bandwidthMeterProvider = bandwidthMeterProvider;
      this.sharedPreferencesProvider = sharedPreferencesProvider;
      this.playerSessionServiceProvider = playerSessionServiceProvider;
   }

   public static FoxExoPlayerModule_ProvideExoFactoryFactory create(FoxExoPlayerModule module, Provider<Context> contextProvider, Provider<LoadControl> loadControlProvider, Provider<DefaultHttpDataSourceFactory> mediaSourceFactoryProvider, Provider<DefaultBandwidthMeter> bandwidthMeterProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<PlayerSessionService> playerSessionServiceProvider) {
      return new FoxExoPlayerModule_ProvideExoFactoryFactory(module, contextProvider, loadControlProvider, mediaSourceFactoryProvider, bandwidthMeterProvider, sharedPreferencesProvider, playerSessionServiceProvider);
   }

   /**
    * Static form that takes the six dependencies already resolved. It calls provideExoFactory
    * directly on the given instance and applies the same null check.
    */
   public static ExoFactory proxyProvideExoFactory(FoxExoPlayerModule instance, Context context, LoadControl loadControl, DefaultHttpDataSourceFactory mediaSourceFactory, DefaultBandwidthMeter bandwidthMeter, SharedPreferences sharedPreferences, PlayerSessionService playerSessionService) {
      ExoFactory exoFactory = instance.provideExoFactory(context, loadControl, mediaSourceFactory, bandwidthMeter, sharedPreferences, playerSessionService);
      Preconditions.checkNotNull(exoFactory, "Cannot return null from a non-@Nullable @Provides method");
      return exoFactory;
   }

   @Override
   public ExoFactory get() {
      // Every get() creates fresh lookups on all six providers, so any caching depends on how each
      // one is bound, not on this class.
      ExoFactory exoFactory = this.module.provideExoFactory(this.contextProvider.get(), this.loadControlProvider.get(), this.mediaSourceFactoryProvider.get(), this.bandwidthMeterProvider.get(), this.sharedPreferencesProvider.get(), this.playerSessionServiceProvider.get());
      Preconditions.checkNotNull(exoFactory, "Cannot return null from a non-@Nullable @Provides method");
      return exoFactory;
   }
}
