/*
 * Runs a JDK HttpServer on a loopback port that answers from a fixed map of paths to pages, and
 * publishes its address in the softwareupdate.store.url system property. Tests call store before a
 * screen scans and stop in a finally block; stop both shuts the server and clears the property.
 * While the static hold latch is set, each answer waits for it to count down. install registers
 * fake packages with the shadow package manager. idleUntil pumps the main looper while requests
 * finish on server threads.
 */
package com.talverel.dev.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Serves fixed pages on a loopback port (404 for any other path), and installs packages. */
public final class TestServer {

    /** While set, each answer waits until it opens (for at most ten seconds). */
    static volatile CountDownLatch hold;

    public static HttpServer serve(Map<String, String> pages) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The volatile field is read once, so the null check and the await use the same latch
            // even if a test replaces it meanwhile.
            CountDownLatch gate = hold;
            try {
                // The result of await is ignored, so after ten seconds the answer is sent anyway.
                if (gate != null) gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt status and still answers the request.
                Thread.currentThread().interrupt();
            }
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so a missing page gets a bare 404
            // and the empty write after it sends nothing.
            exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange; until then the client keeps waiting for the response to
            // finish.
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        // No trailing slash: request paths such as /com.example.newer.html are appended to this.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app-store stand-ins at the server. */
    public static HttpServer store(Map<String, String> pages) throws IOException {
        HttpServer server = serve(pages);
        System.setProperty("softwareupdate.store.url", url(server));
        return server;
    }

    public static void stop(HttpServer server) {
        server.stop(0);
        // Clearing the property keeps later tests off a closed port unless they set it themselves,
        // as the store-error test does.
        System.clearProperty("softwareupdate.store.url");
    }

    public static String storePage(String version) {
        // The installed version is compared with the text of the span whose id is version.
        return "<html><body><span id=\"version\">" + version + "</span></body></html>";
    }

    public static PackageInfo install(String package_name, String version, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = package_name;
        info.versionName = version;
        // A fixed permission list, so screens that show requested permissions have entries to
        // show.
        info.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.CAMERA"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = package_name;
        // The update list shows this name as the app's label, for example "com.example.newer
        // label".
        info.applicationInfo.name = package_name + " label";
        info.applicationInfo.flags = flags;
        info.applicationInfo.targetSdkVersion = 30;
        info.applicationInfo.sourceDir = "/data/app/" + package_name + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock; each pass idles first and then checks, so results
        // posted to the main thread count in the same pass.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The short sleep gives server and scan threads time to progress between passes.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
