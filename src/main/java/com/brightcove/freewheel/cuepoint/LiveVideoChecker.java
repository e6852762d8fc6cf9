package com.brightcove.freewheel.cuepoint;

/**
 * Helper interface to determine whether a particular video is a live video or a
 * VOD video without taking a hard dependency on the appropriate components.
 */
public interface LiveVideoChecker {

    /**
     * Returns whether the current video is a live video.
     *
     * @return {@code true} if the current video is a live video; {@code false} otherwise.
     */
    boolean isLiveVideo();
}
