package app.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class for returning information about the results of a request to {@link Fetcher#fetch(String)}
 */
public interface DownloadResponse extends Closeable {

    /**
     * The contents of the response.
     */
    @NonNull
    InputStream openBody() throws IOException;

    boolean isSuccessful();

    /**
     * Both header values may be null, so callers must handle a response that lacks them.
     */
    @Nullable
    String getEtag();

    @Nullable
    String getContentType();

}
