/*
 * True only for a Retrofit HttpException with status 404.
 */
package au.com.fenlelix.network.common

import retrofit2.HttpException

fun Throwable.isHttpNotFoundError() = (this as? HttpException)?.code() == 404
