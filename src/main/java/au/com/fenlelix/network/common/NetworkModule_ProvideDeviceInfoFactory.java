/*
 * Dagger factory that has the module build a DeviceInfo from a Context, with a null result
 * rejected by Dagger's checkNotNullFromProvides. No caching happens in the factory itself.
 */
package au.com.fenlelix.network.common;

import android.content.Context;

import au.com.fenlelix.network.DeviceInfo;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Resolves the Context on each call and lets the module build the DeviceInfo, whose result then
 * passes through Preconditions.checkNotNullFromProvides.
 */
public final class NetworkModule_ProvideDeviceInfoFactory implements Factory<DeviceInfo> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideDeviceInfoFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfo get() {
    return provideDeviceInfo(module, contextProvider.get());
  }

  public static NetworkModule_ProvideDeviceInfoFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideDeviceInfoFactory(module, contextProvider);
  }

  /**
   * Static form for callers that already hold a Context; the null check still applies.
   */
  public static DeviceInfo provideDeviceInfo(NetworkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfo(context));
  }
}
