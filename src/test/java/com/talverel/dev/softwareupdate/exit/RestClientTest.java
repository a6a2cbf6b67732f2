package com.talverel.dev.softwareupdate.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.talverel.dev.softwareupdate.TestServer;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

public class RestClientTest {

    @Test
    public void getReadsTheBodyAndAnErrorStatusOrNoServerThrows() throws Exception {
        HttpServer server = TestServer.serve(Map.of("/feed.json", "{\"data\":[]}"));
        String url = TestServer.url(server);
        try {
            RestClient client = new RestClient(url + "/feed.json");
            client.execute(0);
            assertEquals("{\"data\":[]}", client.getResponse());

            assertThrows(IOException.class, () -> new RestClient(url + "/missing.json").execute(0));
        } finally {
            server.stop(0);
        }
        assertThrows(IOException.class, () -> new RestClient(url + "/feed.json").execute(0));
    }
}
