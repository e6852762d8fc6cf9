/*
 * Error status block with a code, a message, stack trace text and a list of per-field
 * ResponseError entries.
 */
package au.com.belnebex.api.model.azure;

import java.util.Dictionary;
import java.util.List;

public class ResponseStatus {
    public String errorCode;
    public String stackTrace;
    public List<ResponseError> errors;
    public Dictionary meta;
   public String message;
}
