/*
 * One field-level error entry held in ResponseStatus.errors; meta is a raw Dictionary.
 */
package au.com.belnebex.api.model.azure;

import java.util.Dictionary;

public class ResponseError {
    public String errorCode;
    public String fieldName;
    public Dictionary meta;
   public String message;
}
