/*
 * Wraps the Series objects of a series list response in one list field.
 */
package au.com.belnebex.api.model;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "unused"})
public class SeriesList {
    public List<Series> series;
}
