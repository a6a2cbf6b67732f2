/*
 * Shared by the app-store stand-ins (RxMagneto, UpdateChecker): the app store can't be reached
 * here, so they read a package's store version from a replacement on this machine. The system
 * property "softwareupdate.store.url" (default http://localhost:8000) gives its address; the page
 * <address>/<package>.html stands for the package's store page, and its element with
 * id="version" holds the version the store serves.
 */
package standin.store;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorePage {

    private static final Pattern VERSION = Pattern.compile("id=\"version\"[^>]*>\\s*([^<]*?)\\s*<");

    private StorePage() {
    }

    public static String storeUrl() {
        return System.getProperty("softwareupdate.store.url", "http://localhost:8000");
    }

    /**
     * The version the store serves for the package. Throws FileNotFoundException when the store
     * doesn't know the package, IOException when it can't be reached or its page has no version.
     */
    public static String getVersion(String packageName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(storeUrl() + "/" + packageName + ".html").openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException("The store doesn't know " + packageName);
            }
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(page);
            }
            Matcher matcher = VERSION.matcher(page.toString(StandardCharsets.UTF_8.name()));
            if (!matcher.find() || matcher.group(1).isEmpty()) {
                throw new IOException("The store page of " + packageName + " holds no version");
            }
            return matcher.group(1);
        } finally {
            connection.disconnect();
        }
    }
}
