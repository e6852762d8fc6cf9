/*
 * Two upper-case string fields, a location code and a country, with no behaviour.
 */
package au.com.belnebex.api.model;

public class LocationResponse {
    public String LOC;
    public String COUNTRY;
}
