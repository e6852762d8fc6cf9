package codec

import errors.ErrorDetails
import io.reactivex.l_2

interface DrmTokenProvider {

    /**
     * A null result means no token is requested or set.
     */
    fun getDRMToken(): l_2<String>?
    fun createDRMTokenError(error: Throwable?): ErrorDetails?
    fun createDRMError(error: Throwable?): ErrorDetails?

}
