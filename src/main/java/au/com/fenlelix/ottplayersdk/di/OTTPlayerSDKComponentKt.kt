/*
 * Lazily builds one process-wide SDK component from the first Application passed in and returns it
 * on later calls.
 */
@file:JvmName("OTTPlayerSDKComponentKt")

package au.com.fenlelix.ottplayersdk.di

import android.app.Application

import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule

private var sdkComponent: OTTPlayerSDKComponent? = null

/**
 * Synchronized so concurrent first calls build only one component; later application arguments are
 * ignored.
 */
@Synchronized
fun getSDKComponent(application: Application): OTTPlayerSDKComponent {
  if (sdkComponent == null) {
    sdkComponent = DaggerOTTPlayerSDKComponent.builder()
        .contextModule(ContextModule(application))
        .networkModule(NetworkModule(application))
        .build()
  }
  return sdkComponent!!
}
