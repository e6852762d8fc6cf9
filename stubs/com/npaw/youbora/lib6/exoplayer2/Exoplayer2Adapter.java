/*
 * Stand-in for the ExoPlayer 2 adapter of NPAW's Youbora analytics SDK (com.npaw.youbora.lib6),
 * which no registry serves: it holds the player that the app hands it and names it. It sends
 * nothing.
 */
package com.npaw.youbora.lib6.exoplayer2;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class Exoplayer2Adapter {

    private final ExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private double bitrate = -1;

    public Exoplayer2Adapter(ExoPlayer player) {
        this.player = player;
    }

    public String getPlayerName() {
        return "ExoPlayer2";
    }

    public String getPlayerVersion() {
        return ExoPlayerLibraryInfo.VERSION;
    }

    /** The meter whose estimate the adapter would report as the throughput. */
    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    /** The bitrate of the last loaded video chunk. */
    public void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }
}
