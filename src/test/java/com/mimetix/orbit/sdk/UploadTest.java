/*
 * Tests the SDK's file upload against two mocks: MockWebServer plays the API with canned JSON
 * replies, and an in-process S3Mock holds the bucket the files land in. Each test queues the API
 * replies in the order the client is expected to ask for them (init, register, extend when needed,
 * finalise, save) and runs uploadFile synchronously through blockingGet. It then takes the
 * recorded requests back in the same order to check their form fields, and reads the stored object
 * from S3Mock. S3Mock starts once for the class, while each test gets a fresh MockWebServer.
 */
package com.mimetix.orbit.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.adobe.testing.s3mock.S3MockApplication;
import com.mimetix.orbit.sdk.api.ApiFactory;
import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.Asset;
import com.mimetix.orbit.sdk.model.oauth.Token;
import com.mimetix.orbit.sdk.query.upload.UploadQuery;
import com.mimetix.orbit.sdk.service.OrbitClient;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 10 and 11: MockWebServer plays the Orbit API, S3Mock plays S3.
 */
class UploadTest {

    /**
     * Credential expiry far in the future, so the client can use these credentials as they are.
     */
    private static final String FRESH = "2099-01-01T00:00:00Z";
    /**
     * Expiry in the past; the second test returns it from init and then expects an upload/extend
     * request before finalise.
     */
    private static final String EXPIRED = "2000-01-01T00:00:00Z";

    private static S3MockApplication s3;

    private MockWebServer server;
    private OrbitClient client;

    @TempDir
    Path folder;

    @BeforeAll
    static void startS3() {
        // Both ports are random so runs don't clash, and the bucket "uploads" exists from the
        // start because answerRegister sends that bucket name.
        s3 = S3MockApplication.start(new HashMap<>(Map.of(
            S3MockApplication.PROP_HTTP_PORT, S3MockApplication.RANDOM_PORT,
            S3MockApplication.PROP_HTTPS_PORT, S3MockApplication.RANDOM_PORT,
            S3MockApplication.PROP_INITIAL_BUCKETS, "uploads", S3MockApplication.PROP_SILENT, true)));
    }

    @AfterAll
    static void stopS3() {
        s3.stop();
    }

    @BeforeEach
    void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Every API path therefore starts with /api/, which form() checks on each request.
        Configuration configuration = new Configuration(server.url("/api/").toString(), "client-1");
        // The client gets an access token up front, and the request counts asserted below include
        // only upload calls.
        configuration.setToken(ApiFactory.createGson().fromJson("{\"access_token\":\"t\"}", Token.class));
        client = OrbitClient.Builder.create(configuration);
    }

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * MockWebServer hands out queued replies first in, first out, whatever the path, so the answer
     * calls must follow the order of the client's requests.
     */
    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private static String credentials(String expiration) {
        return "{\"upload_id\":\"up-1\",\"aws_credentials\":{\"access_key_id\":\"id\",\"secret_access_key\":"
            + "\"secret\",\"session_token\":\"session\",\"expiration\":\"" + expiration + "\"}}";
    }

    private void answerRegister(String key) {
        // The endpoint is S3Mock's own HTTP port, so the client's S3 writes reach the mock bucket.
        answer("{\"file_inode_id\":\"inode-1\",\"aws_resource\":{\"bucket\":\"uploads\",\"key\":\"" + key
            + "\",\"region\":\"us-east-1\",\"endpoint\":\"http://127.0.0.1:" + s3.getHttpPort() + "\"}}");
    }

    /**
     * takeRequest returns the next recorded request, so successive calls walk through the requests
     * in the order they were sent. An empty body, as upload/init sends, yields an empty map.
     */
    private Map<String, String> form(String path) throws Exception {
        var request = server.takeRequest();
        assertEquals("POST /api/" + path, request.getMethod() + " " + request.getPath());
        Map<String, String> params = new HashMap<>();
        String body = request.getBody().readUtf8();
        for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * Reads the object back with a plain GET on a path-style URL, bucket then key.
     */
    private static byte[] s3Object(String key) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + s3.getHttpPort() + "/uploads/" + key).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    void fileIsUploadedAsANewAsset() throws Exception {
        // "hello orbit" is 11 bytes, which is why finalise must send file_size "11".
        Path file = Files.writeString(folder.resolve("notes.txt"), "hello orbit");
        answer(credentials(FRESH));
        answerRegister("k/notes.txt");
        answer("{\"processing\":\"queued\"}");
        answer("{\"id\":\"a9\",\"name\":\"Notes\"}");
        UploadQuery query = new UploadQuery(file.toString());
        query.setName("Notes");

        Asset asset = client.getAssetService().uploadFile(query).blockingGet();

        assertEquals(Map.of(), form("upload/init"));
        assertEquals(Map.of("upload_id", "up-1", "filename", "notes.txt"), form("upload/register"));
        Map<String, String> finalise = form("upload/finalise");
        assertEquals("11", finalise.get("file_size"));
        // The expected sha256 is the digest in standard, padded Base64, not the URL-safe form.
        assertEquals(Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file))), finalise.get("sha256"));
        assertEquals("inode-1", finalise.get("file_inode_id"));
        assertEquals(Map.of("upload_id", "up-1", "file_inode_id", "inode-1", "name", "Notes"),
            form("upload/save"));
        assertEquals("a9", asset.getId());
        assertEquals("hello orbit", new String(s3Object("k/notes.txt"), StandardCharsets.UTF_8));
    }

    @Test
    void fileIsUploadedInPartsAsAVersionWithExtendedCredentials() throws Exception {
        // 5 * 1024 * 1024 + 10 = 5,242,890 bytes, just past 5 MiB, the smallest size S3 allows for
        // a multipart part other than the last. The seed 7 keeps the content the same on every
        // run.
        byte[] bytes = new byte[5 * 1024 * 1024 + 10];
        new Random(7).nextBytes(bytes);
        Path file = Files.write(folder.resolve("movie.bin"), bytes);
        // Replies are queued as init (expired), register, then extend (fresh).
        answer(credentials(EXPIRED));
        answerRegister("k/movie.bin");
        answer(credentials(FRESH));
        answer("{\"processing\":\"queued\"}");
        answer("{\"id\":\"a1\",\"name\":\"Movie\"}");
        UploadQuery query = new UploadQuery(file.toString());
        // With an asset id, save goes to upload/save/a1 and carries no name field.
        query.setAssetId("a1");

        assertEquals("a1", client.getAssetService().uploadFile(query).blockingGet().getId());

        // The init and register requests are taken only to move on to the extend request.
        form("upload/init");
        form("upload/register");
        assertEquals(Map.of("upload_id", "up-1"), form("upload/extend"));
        assertEquals(String.valueOf(bytes.length), form("upload/finalise").get("file_size"));
        assertEquals(Map.of("upload_id", "up-1", "file_inode_id", "inode-1"), form("upload/save/a1"));
        // Exactly five requests means the client made no further calls, such as a second extend.
        assertEquals(5, server.getRequestCount());
        // The whole byte content must match, so every byte must arrive on S3 in order.
        assertArrayEquals(bytes, s3Object("k/movie.bin"));
    }
}
