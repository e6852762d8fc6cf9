/*
 * Supplies DRM tokens as an observable and maps DRM failures to error details.
 */
package codec

import errors.ErrorDetails
import io.reactivex.Observable

interface DrmTokenProvider {

    fun getDRMToken(): Observable<String>?
    fun createDRMTokenError(error: Throwable?): ErrorDetails?
    fun createDRMError(error: Throwable?): ErrorDetails?

}
