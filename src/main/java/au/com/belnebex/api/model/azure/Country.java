/*
 * Holds a country's name, alternate name, ISO and two- and three-letter codes, and logo URL.
 */
package au.com.belnebex.api.model.azure;

public class Country {
    public String alpha2Code;
    public String alpha3Code;
    public String alternateName;
    public String isocode;
    public String logoUrl;
    public String name;

    public Country() {
    }
}
