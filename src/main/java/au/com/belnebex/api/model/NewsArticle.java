/*
 * News item that extends MediaExtraAttributes; two articles count as equal when their ids match,
 * ignoring case.
 */
package au.com.belnebex.api.model;

public class NewsArticle extends MediaExtraAttributes {

    public String id;
    public String url;
    public String title;
    public String summaryText;
    public String publishDate;
    public String image;
    public boolean isMatchPreview;
    public boolean isMatchWrap;
    public String author;
    public String createdDate;
    public boolean hasVideo;

    @Override
    public boolean equals(Object obj) {

        if (obj == null || !(obj instanceof NewsArticle)){
            return false;
        }

        NewsArticle other = (NewsArticle)obj;

        // An article with a null id is unequal to every article, including itself.
        if (id != null && other.id != null){
            return other.id.equalsIgnoreCase(id);
        }

        return false;

    }

    @Override
    public int hashCode() {
        int hash = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                // Each character is upper-cased and then lower-cased, so ids that differ only in
                // case hash the same, which keeps hashCode in line with equals. For example, "Ab"
                // gives 31*97+98 = 3105. A null id hashes to 0.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        return hash;
    }
}
