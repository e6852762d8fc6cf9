/*
 * Paging info for news: a total count and the next page reference as a string.
 */
package au.com.belnebex.api.model;

public class NewsMeta {

    public int total;
    public String nextPage;
}
