/*
 * Supplies SharedPreferences straight from the NetworkModule with no other dependencies, so the
 * factory holds only the module and get() simply calls the static providePreferences.
 */
package au.com.fenlelix.network.common;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {
  private final NetworkModule module;

  public NetworkModule_ProvidePreferencesFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences(module);
  }

  public static NetworkModule_ProvidePreferencesFactory create(NetworkModule module) {
    return new NetworkModule_ProvidePreferencesFactory(module);
  }

  public static SharedPreferences providePreferences(NetworkModule instance) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePreferences());
  }
}
