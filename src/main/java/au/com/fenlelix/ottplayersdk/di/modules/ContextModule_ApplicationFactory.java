/*
 * Dagger factory that supplies the Application from a ContextModule. Both get and the static
 * application method call the module's application() and then
 * Preconditions.checkNotNullFromProvides, which rejects a null result.
 */
package au.com.fenlelix.ottplayersdk.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ApplicationFactory implements Factory<Application> {
  private final ContextModule module;

  public ContextModule_ApplicationFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return application(module);
  }

  public static Application application(ContextModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.application());
  }

  public static ContextModule_ApplicationFactory create(ContextModule module) {
    return new ContextModule_ApplicationFactory(module);
  }
}
