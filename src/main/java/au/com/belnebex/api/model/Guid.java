/*
 * An empty class with no fields or methods, so it carries no data.
 */
package au.com.belnebex.api.model;

public class Guid {

}
