/*
 * Exposes the passed Application both as itself and as a plain Context, each a singleton in the
 * graph.
 */
package au.com.fenlelix.ottplayersdk.di.modules

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ContextModule(private val context: Application) {

  @Provides
  @Singleton
  fun application(): Application {
    return context
  }

  @Provides
  @Singleton
  fun context(): Context {
    return context
  }
}
