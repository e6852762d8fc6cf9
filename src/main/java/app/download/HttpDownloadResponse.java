/*
 * Wraps one open HttpURLConnection as a DownloadResponse. Each getter reads straight from that
 * connection with nothing cached, and close() disconnects it, so the body and headers should be
 * read before close.
 */
package app.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The response of {@link HttpFetcher}: the body, status and headers of its connected
 * HttpURLConnection, which close() disconnects.
 */
public class HttpDownloadResponse implements DownloadResponse {

    private final HttpURLConnection connection;

    public HttpDownloadResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @NonNull
    @Override
    public InputStream openBody() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public boolean isSuccessful() {
        try {
            int code = connection.getResponseCode();
            // Only a 2xx status counts as success, so a 304 or a redirect left unfollowed gives
            // false. An IOException while reading the status also gives false instead of being
            // thrown.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public String getEtag() {
        return connection.getHeaderField("ETag");
    }

    @Nullable
    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
