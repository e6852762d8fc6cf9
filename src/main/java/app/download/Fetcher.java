package app.download;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

/**
 * Interface for downloading zip/json files. See {@link HttpFetcher} for how to
 * download files from urls. A basic/default implementation is provided in {@link HttpFetcher}
 */
public interface Fetcher {
    /**
     * Fetches the given url and returns the response.
     */
    @WorkerThread
    @NonNull
    DownloadResponse fetch(@NonNull String url) throws IOException;
}
