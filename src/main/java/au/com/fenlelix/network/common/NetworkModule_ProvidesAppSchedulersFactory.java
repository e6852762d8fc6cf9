/*
 * Returns the app's Schedulers from NetworkModule.providesAppSchedulers. That method needs no
 * dependencies, so the factory holds only the module and delegates to it on every get().
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.network.scheduler.Schedulers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesAppSchedulersFactory implements Factory<Schedulers> {
  private final NetworkModule module;

  public NetworkModule_ProvidesAppSchedulersFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Schedulers get() {
    return providesAppSchedulers(module);
  }

  public static NetworkModule_ProvidesAppSchedulersFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesAppSchedulersFactory(module);
  }

  public static Schedulers providesAppSchedulers(NetworkModule instance) {
    // A null Schedulers value throws NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.providesAppSchedulers());
  }
}
