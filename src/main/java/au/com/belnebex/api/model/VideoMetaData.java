/*
 * Paging info for videos, the same shape as NewsMeta: a total and a next page string.
 */
package au.com.belnebex.api.model;

public class VideoMetaData {

    public int total;
    public String nextPage;
}
