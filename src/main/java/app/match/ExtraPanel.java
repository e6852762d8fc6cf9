/*
 * Three extra-panel choices: none, sponsor or venue map, with no data attached.
 */
package app.match;

public enum ExtraPanel {
    NONE,
    SPONSOR,
    VENUE_MAP
}
