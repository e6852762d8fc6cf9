/*
 * Hands a ContextModule's Context to the injector. get() and the static context ask the module on
 * every call and throw NullPointerException if it returns null, and create wraps a module in a new
 * factory.
 */
package au.com.fenlelix.ottplayersdk.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_ContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return context(module);
  }

  public static Context context(ContextModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.context());
  }

  public static ContextModule_ContextFactory create(ContextModule module) {
    return new ContextModule_ContextFactory(module);
  }
}
