/*
 * Lazily builds one Dagger component with the context and network modules, then keeps returning
 * that cached instance.
 */
@file:JvmName("OTTPlayerSDKComponentKt")

package au.com.fenlelix.ottplayersdk.di

import android.app.Application
import au.com.fenlelix.network.common.NetworkModule
import au.com.fenlelix.ottplayersdk.di.modules.ContextModule

private var sdkComponent: OTTPlayerSDKComponent? = null

/**
 * Synchronized so simultaneous first calls build only one component; later calls ignore their
 * application argument.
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
