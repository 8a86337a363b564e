package com.lornenix.hdwallsappdesigns;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.backend.BackendServer;

public class BackendServerTest {

    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void pagesImagesAndRefusesUnknownPackage() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            String images = server.baseUrl() + "app/images";
            assertEquals(20, post(images, "category_id=1&offset=0").getAsJsonArray("imageData").size());
            JsonObject last = post(images, "category_id=1&offset=20");
            assertEquals(1, last.get("statuscode").getAsInt());
            assertEquals(5, last.getAsJsonArray("imageData").size());
            assertEquals(0, post(images, "category_id=1&offset=25").get("statuscode").getAsInt());

            String config = server.baseUrl() + "app/config";
            assertEquals(0, post(config, "package_name=com.example.unknown&version_code=1&device_id=x")
                    .get("statuscode").getAsInt());
        } finally {
            server.stop();
        }
    }
}
