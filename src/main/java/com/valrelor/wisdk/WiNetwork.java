/*
 * The get and post methods both feed call, which queues the request on one static single-thread
 * executor shared by every instance, so calls from all WiNetwork objects run one at a time in the
 * order submitted. On that worker the request is opened, any JSON body is written, and the status
 * and reply are read and parsed. A single listener callback is then posted to the main looper: a
 * 2xx status goes to onSuccess, any other status to onFailure(JSONObject), and I/O or parse errors
 * to onFailure(Exception).
 */
package com.valrelor.wisdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's calls to its backend: JSON over HTTP on a worker thread, answered on the main thread.
 */
public class WiNetwork {

    /**
     * Told once per call: the backend's answer, its error answer, or why no answer came.
     */
    public interface Listener {
        void onSuccess(JSONObject data);

        void onFailure(JSONObject data);

        void onFailure(Exception error);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final String baseUrl;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * @param baseUrl the backend's address, ending with a slash; paths are resolved against it.
     */
    public WiNetwork(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void get(String path, Listener listener) {
        call("GET", path, null, listener);
    }

    public void post(String path, JSONObject body, Listener listener) {
        call("POST", path, body, listener);
    }

    private void call(String method, String path, JSONObject body, Listener listener) {
        WORKER.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(new URL(baseUrl), path).openConnection();
                conn.setRequestMethod(method);
                conn.setRequestProperty("Accept", "application/json");
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                // Only 200 to 299 count as success, so 204 succeeds while 304 or 404 reach
                // onFailure with the error body.
                boolean ok = code >= 200 && code < 300;
                // The error stream may be null when the server sent no body; read turns that into
                // "".
                String text = read(ok ? conn.getInputStream() : conn.getErrorStream());
                // An empty reply becomes an empty object, so listeners never get null. A reply
                // that is not a JSON object throws JSONException and is reported as a failure.
                JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                main.post(() -> {
                    if (ok) {
                        listener.onSuccess(answer);
                    } else {
                        listener.onFailure(answer);
                    }
                });
            } catch (IOException | JSONException e) {
                // The message names the call, such as "GET geofences failed", and keeps the cause.
                main.post(() -> listener.onFailure(new TesApiException(method + " " + path + " failed", e)));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The bytes are decoded only once all have been read, so a UTF-8 character split
            // across two 4096-byte chunks still decodes correctly.
            for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
