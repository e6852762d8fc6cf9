package au.com.fenlelix.ottplayersdk.events;

import annotation.Keep;

@Keep
public enum CredentialsFailedSource {
    API,
    STORED
}
