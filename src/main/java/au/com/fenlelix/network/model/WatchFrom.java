package au.com.fenlelix.network.model;

import annotations.Keep;

@Keep
public enum WatchFrom {
    LIVE,
    RESUME,
    START
}
