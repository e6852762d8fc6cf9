/*
 * Common base for the response types, carrying an error flag and a status object.
 */
package au.com.belnebex.api.model.azure;

public class BaseResponse {

    public boolean responseError;
    public ResponseStatus responseStatus;
}
