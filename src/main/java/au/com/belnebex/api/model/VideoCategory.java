/*
 * A video category holding only its name, listed inside RelatedVideo.
 */
package au.com.belnebex.api.model;

@SuppressWarnings({"CanBeFinal", "unused"})
public class VideoCategory {
    public String name;
}
