/*
 * Enumerates two seek modes; their ordinals follow declaration order, with KEY_MOMENTS first.
 */
package au.com.fenlelix.exoplayer;


public enum SeekMode {
    KEY_MOMENTS, SCRUBBER
}
