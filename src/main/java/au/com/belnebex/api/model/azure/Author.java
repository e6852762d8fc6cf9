/*
 * Plain data holder for an article author's name, biography, image and Twitter details.
 */
package au.com.belnebex.api.model.azure;

public class Author {
    public String biography;
    public String firstName;
    public String image;
    public String lastName;
    public String twitterHandle;
    public String twitterUrl;

    public Author() {
    }
}
