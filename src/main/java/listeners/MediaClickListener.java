package listeners;

/**
 * Handed to media cards and feeds; each card forwards its clicks to the more specific listener
 * types (VideoClickListener, FooterCallback, NewsClickListener) that the holder also implements.
 */
public interface MediaClickListener {
}
