/*
 * Holds the list of tours carried by a series list response.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class TourList {
    public List<TourDetails> tours;
}
