/*
 * Exposes Android Resources from NetworkModule.providesResources. The factory needs no other
 * dependency, holds only the module and delegates to it on each get().
 */
package au.com.fenlelix.network.common;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final NetworkModule module;

  public NetworkModule_ProvidesResourcesFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Resources get() {
    return providesResources(module);
  }

  public static NetworkModule_ProvidesResourcesFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesResourcesFactory(module);
  }

  public static Resources providesResources(NetworkModule instance) {
    // Null Resources from the module raise a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesResources());
  }
}
