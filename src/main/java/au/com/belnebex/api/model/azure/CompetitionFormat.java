/*
 * Names one format within a competition: its display name, series format name and associated match
 * type.
 */
package au.com.belnebex.api.model.azure;

public class CompetitionFormat {
    public String associatedMatchType;
    public String displayName;
    public String seriesFormatName;

    public CompetitionFormat() {
    }
}
