/*
 * Dagger root graph built from the context and network modules; it hands out activity and fragment
 * subcomponent builders and the singleton authentication helper, and injects the login screen and
 * playback fragment.
 */
package au.com.fenlelix.ottplayersdk.di

import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper
import au.com.fenlelix.ottplayersdk.di.fragments.FragmentComponent
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule
import au.com.fenlelix.ottplayersdk.login.LoginActivity
import au.com.fenlelix.ottplayersdk.playback.PlaybackFragment

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ContextModule::class, NetworkModule::class])
interface OTTPlayerSDKComponent {

  /**
   * Subcomponents built here share this graph's singletons.
   */
  fun activityComponent(): ActivityComponent.Builder

  fun fragmentComponent(): FragmentComponent.Builder

  fun getAuthenticationHelper(): AuthenticationHelper

  fun inject(authenticationHelper: AuthenticationHelper)

  fun inject(loginActivity: LoginActivity)

  fun inject(playbackFragment: PlaybackFragment)
}
