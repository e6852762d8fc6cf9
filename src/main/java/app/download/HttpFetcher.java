package app.download;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is a basic implementation of a Fetcher that uses HttpUrlConnection.
 */
public class HttpFetcher implements Fetcher {

    @NonNull
    @Override
    public DownloadResponse fetch(@NonNull String url) throws IOException {
        // The caller must close the returned response, which wraps the already connected
        // HttpURLConnection.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();

        return new HttpDownloadResponse(connection);
    }
}
