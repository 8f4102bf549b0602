/*
 * STAND-IN for the Orbit API server and its OAuth server, which can't be had here. It is not the
 * real server: a small program that lets the library and its example run on this machine. Its
 * data is held in memory, seeded from stubs/orbit-data.json; S3Mock stands in for Amazon S3 in the
 * same process.
 *
 * Usage: OrbitStandIn [port] [s3Port]   (defaults 8089 and 9090; it listens on 127.0.0.1)
 */

import com.adobe.testing.s3mock.S3MockApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrbitStandIn {

    static final String BUCKET = "orbit-uploads";
    static final long TOKEN_SECONDS = 3600;
    static final long CREDENTIALS_SECONDS = 900;
    static final List<String> IMAGE_PREVIEWS = List.of("small", "thumbnail", "overview", "detail");
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** An error answered with its HTTP status. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    record Code(String clientId, String redirectUri, String challenge, JsonObject user) { }

    record Grant(JsonObject user, Instant expires) { }

    /** A file registered for an upload: where it goes on S3 and, once finalised, its size. */
    static class Inode {
        final String uploadId;
        final String filename;
        final String key;
        Long size;

        Inode(String uploadId, String filename, String key) {
            this.uploadId = uploadId;
            this.filename = filename;
            this.key = key;
        }
    }

    final JsonObject data;
    final String base;
    final String s3Endpoint;
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Grant> accessTokens = new HashMap<>();
    final Map<String, JsonObject> refreshTokens = new HashMap<>();
    final Set<String> uploads = new HashSet<>();
    final Map<String, Inode> inodes = new HashMap<>();
    final HttpClient http = HttpClient.newHttpClient();
    int lastId = 1000;

    OrbitStandIn(JsonObject data, int port, int s3Port) {
        this.data = data;
        this.base = "http://127.0.0.1:" + port + "/";
        this.s3Endpoint = "http://127.0.0.1:" + s3Port;
        for (JsonElement asset : data.getAsJsonArray("assets")) {
            for (JsonElement file : asset.getAsJsonObject().getAsJsonArray("files")) {
                addPreviews(file.getAsJsonObject());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        int s3Port = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
        S3MockApplication.start(new HashMap<>(Map.of(S3MockApplication.PROP_HTTP_PORT, s3Port,
            S3MockApplication.PROP_HTTPS_PORT, S3MockApplication.RANDOM_PORT,
            S3MockApplication.PROP_INITIAL_BUCKETS, BUCKET, S3MockApplication.PROP_SILENT, true)));
        JsonObject data = GSON.fromJson(Files.readString(Path.of("stubs/orbit-data.json")), JsonObject.class);
        OrbitStandIn standIn = new OrbitStandIn(data, port, s3Port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("Orbit stand-in: API " + standIn.base + "api/, OAuth " + standIn.base
            + "oauth2/, S3Mock " + standIn.s3Endpoint);
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
            params.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/oauth2/auth") && method.equals("GET")) {
                exchange.getResponseHeaders().set("Location", authorize(params));
                status = 302;
                body = null;
            } else if (path.equals("/oauth2/token") && method.equals("POST")) {
                body = token(params);
            } else if (path.startsWith("/api/")) {
                JsonObject user = user(exchange.getRequestHeaders().getFirst("Authorization"));
                body = api(method, path.substring(5).split("/"), params, user);
                status = body == null ? 204 : 200;
            } else {
                throw new Failure(404, "no such path");
            }
        } catch (Failure failure) {
            status = failure.status;
            body = Map.of("error", failure.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = Map.of("error", String.valueOf(e));
        }
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, name + " is required");
        }
        return value;
    }

    static String secret() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    String newId(String prefix) {
        return prefix + (++lastId);
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    // OAuth: no login page; the first user of the data signs in.

    String authorize(Map<String, String> params) {
        // Only S256 is accepted here, and a request without code_challenge_method is refused,
        // whereas PKCE also defines the plain method and takes a request without a method as
        // plain.
        if (!"code".equals(params.get("response_type")) || !"S256".equals(params.get("code_challenge_method"))) {
            throw new Failure(400, "response_type must be code and code_challenge_method S256");
        }
        String redirectUri = required(params, "redirect_uri");
        String code = secret();
        // Codes stay in the map until they are exchanged and never expire in this stub, whereas
        // OAuth 2.0 requires an authorization code to expire shortly after it is issued.
        codes.put(code, new Code(required(params, "client_id"), redirectUri, required(params, "code_challenge"),
            data.getAsJsonArray("users").get(0).getAsJsonObject()));
        // The redirect carries only the code, so a state parameter sent by the client is not
        // passed back, whereas OAuth 2.0 returns state unchanged alongside the code.
        return redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code;
    }

    Map<String, Object> token(Map<String, String> params) {
        JsonObject user;
        if ("authorization_code".equals(params.get("grant_type"))) {
            Code code = codes.remove(required(params, "code"));
            if (code == null || !code.redirectUri().equals(params.get("redirect_uri"))
                || !code.clientId().equals(params.get("client_id"))
                || !code.challenge().equals(sha256(required(params, "code_verifier").getBytes(StandardCharsets.US_ASCII),
                    Base64.getUrlEncoder().withoutPadding()))) {
                throw new Failure(400, "invalid_grant");
            }
            user = code.user();
        } else if ("refresh_token".equals(params.get("grant_type"))) {
            user = refreshTokens.remove(required(params, "refresh_token"));
            if (user == null) {
                throw new Failure(400, "invalid_grant");
            }
        } else {
            throw new Failure(400, "unsupported_grant_type");
        }
        String access = secret();
        String refresh = secret();
        accessTokens.put(access, new Grant(user, Instant.now().plusSeconds(TOKEN_SECONDS)));
        refreshTokens.put(refresh, user);
        // The response has no token_type, which OAuth 2.0 requires in every token response (Bearer
        // for the tokens used here).
        return Map.of("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS);
    }

    static String sha256(byte[] bytes, Base64.Encoder encoder) {
        try {
            return encoder.encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject user(String authorization) {
        Grant grant = authorization == null || !authorization.startsWith("Bearer ")
            ? null : accessTokens.get(authorization.substring(7));
        if (grant == null || grant.expires().isBefore(Instant.now())) {
            throw new Failure(401, "a valid bearer token is required");
        }
        return grant.user();
    }

    // The API

    Object api(String method, String[] path, Map<String, String> params, JsonObject user) {
        String route = method + " " + path[0] + (path.length > 1 ? "/" + path[1] : "");
        if (route.equals("GET account")) {
            return data.get("account");
        } else if (route.equals("GET users/me")) {
            return user;
        } else if (path[0].equals("upload") && method.equals("POST") && path.length > 1) {
            return upload(path, params);
        }
        JsonArray items = data.has(path[0]) && !path[0].equals("account") ? data.getAsJsonArray(path[0]) : null;
        if (items == null) {
            throw new Failure(404, "no such path");
        } else if (path.length == 1 && method.equals("GET")) {
            return page(items, params);
        }
        JsonObject item = find(items, path[1]);
        String action = method + " " + path[0] + (path.length > 2 ? "/" + path[2] : "");
        switch (action) {
            case "DELETE assets":
                items.remove(item);
                return null;
            case "GET assets/download": {
                JsonObject file = latestFile(item);
                return Map.of("file", base + "files/" + item.get("id").getAsString() + "/"
                    + file.get("asset_file_id").getAsString() + "/"
                    + URLEncoder.encode(file.get("filename").getAsString(), StandardCharsets.UTF_8));
            }
            case "POST assets/permanent_preview": {
                String type = required(params, "type");
                if (!IMAGE_PREVIEWS.contains(type)) {
                    throw new Failure(400, "unknown preview type " + type);
                }
                return Map.of("url", base + "permanent/" + item.get("id").getAsString() + "/"
                    + latestFile(item).get("asset_file_id").getAsString() + "/" + type + ".jpg");
            }
            default:
                if (path.length == 2 && method.equals("GET")) {
                    return item;
                }
                throw new Failure(404, "no such path");
        }
    }

    static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new Failure(404, "no such item: " + id);
    }

    static JsonObject latestFile(JsonObject asset) {
        JsonArray files = asset.getAsJsonArray("files");
        return files.get(files.size() - 1).getAsJsonObject();
    }

    static JsonObject page(JsonArray items, Map<String, String> params) {
        String keyword = params.get("keyword");
        Instant since = params.containsKey("date_created")
            ? OffsetDateTime.parse(params.get("date_created")).toInstant() : null;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if ((keyword == null || item.get("name").getAsString().toLowerCase().contains(keyword.toLowerCase()))
                && (since == null || !Instant.parse(item.get("date_created").getAsString()).isBefore(since))) {
                matches.add(item);
            }
        }
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        JsonArray list = new JsonArray();
        matches.stream().skip((long) (page - 1) * limit).limit(limit).forEach(list::add);
        JsonObject paging = new JsonObject();
        paging.addProperty("count", matches.size());
        JsonObject result = new JsonObject();
        result.add("data", list);
        result.add("paging", paging);
        return result;
    }

    void addPreviews(JsonObject file) {
        JsonObject images = new JsonObject();
        for (String type : IMAGE_PREVIEWS) {
            JsonObject preview = new JsonObject();
            preview.addProperty("url", base + "previews/" + file.get("asset_file_id").getAsString() + "/" + type + ".jpg");
            images.add(type, preview);
        }
        JsonObject previews = new JsonObject();
        previews.add("images", images);
        file.add("previews", previews);
    }

    // Upload: init, extend, register, finalise (checked against the object on S3), save.

    Object upload(String[] path, Map<String, String> params) {
        if (path[1].equals("init")) {
            return credentials(newId("up"));
        }
        String uploadId = required(params, "upload_id");
        if (!uploads.contains(uploadId)) {
            throw new Failure(400, "unknown upload_id");
        }
        switch (path[1]) {
            case "extend":
                return credentials(uploadId);
            case "register": {
                String inodeId = newId("inode");
                inodes.put(inodeId, new Inode(uploadId, required(params, "filename"), "uploads/" + uploadId + "/" + inodeId));
                return Map.of("file_inode_id", inodeId, "aws_resource", Map.of("bucket", BUCKET,
                    "key", inodes.get(inodeId).key, "region", "us-east-1", "endpoint", s3Endpoint));
            }
            case "finalise": {
                Inode inode = inode(params);
                byte[] object = s3Object(inode.key);
                if (object.length != Long.parseLong(required(params, "file_size"))
                    || !sha256(object, Base64.getEncoder()).equals(params.get("sha256"))) {
                    throw new Failure(400, "file_size or sha256 differ from the uploaded object");
                }
                inode.size = (long) object.length;
                return Map.of("processing", "complete");
            }
            case "save": {
                Inode inode = inode(params);
                if (inode.size == null) {
                    throw new Failure(400, "the upload is not finalised");
                }
                inodes.remove(required(params, "file_inode_id"));
                JsonObject file = new JsonObject();
                file.addProperty("asset_file_id", newId("f"));
                file.addProperty("filename", inode.filename);
                file.addProperty("extension", inode.filename.substring(inode.filename.lastIndexOf('.') + 1));
                file.addProperty("file_size", inode.size);
                file.addProperty("date_created", now());
                file.addProperty("date_finalised", now());
                addPreviews(file);
                JsonObject asset;
                if (path.length > 2) {
                    asset = find(data.getAsJsonArray("assets"), path[2]);
                } else {
                    asset = new JsonObject();
                    asset.addProperty("id", newId("a"));
                    asset.addProperty("name", params.getOrDefault("name", inode.filename));
                    asset.addProperty("date_created", now());
                    asset.add("files", new JsonArray());
                    data.getAsJsonArray("assets").add(asset);
                }
                asset.getAsJsonArray("files").add(file);
                return asset;
            }
            default:
                throw new Failure(404, "no such path");
        }
    }

    Map<String, Object> credentials(String uploadId) {
        Instant expiration = Instant.now().plusSeconds(CREDENTIALS_SECONDS).truncatedTo(ChronoUnit.SECONDS);
        uploads.add(uploadId);
        return Map.of("upload_id", uploadId, "aws_credentials", Map.of("access_key_id", secret(),
            "secret_access_key", secret(), "session_token", secret(), "expiration", expiration.toString()));
    }

    Inode inode(Map<String, String> params) {
        Inode inode = inodes.get(required(params, "file_inode_id"));
        if (inode == null || !inode.uploadId.equals(params.get("upload_id"))) {
            throw new Failure(400, "unknown file_inode_id for this upload");
        }
        return inode;
    }

    byte[] s3Object(String key) {
        try {
            HttpResponse<byte[]> response = http.send(HttpRequest.newBuilder(
                URI.create(s3Endpoint + "/" + BUCKET + "/" + key)).build(), HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != 200) {
                throw new Failure(400, "no uploaded object at " + key);
            }
            return response.body();
        } catch (IOException | InterruptedException e) {
            throw new Failure(502, "S3 could not be read: " + e);
        }
    }
}
