package au.com.fenlelix.exoplayer;

import e9.n_2;

@n_2
public enum SeekMode {
    /**
     * Only these two modes exist, so any switch over SeekMode must cover both.
     */
    KEY_MOMENTS, SCRUBBER
}
