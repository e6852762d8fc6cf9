package au.com.belnebex.api.model;

/**
 * Both timestamps stay raw strings; nothing here parses or compares them.
 */
public class BaseMetaData {
    /**
     * Last modified on server.
     */
    public String lastUpdated;

    /**
     * The time the json was generated.
     */
    public String lastGenerated;
}
