package com.talverel.dev.softwareupdate.exit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to a URL and keeps the body of the answer. Method 0 is GET.
 */
public class RestClient {

    private final String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /**
     * Throws IOException when the server can't be reached or answers with an error status.
     */
    public void execute(int method) throws IOException {
        // Only GET (0) is used
        if (method != 0) {
            throw new IllegalArgumentException("Unknown method " + method);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int response_code = connection.getResponseCode();
            if (response_code / 100 != 2) {
                throw new IOException("HTTP " + response_code + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            response = body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public String getResponse() {
        return response;
    }
}
