/*
 * Runs the client end to end against a MockWebServer that serves both the API under /api/ and the
 * OAuth server under /oauth2/. Each test queues JSON answers, which the server hands out in order,
 * one per request. It then calls a service, takes the recorded requests in arrival order to check
 * method, path, parameters and bearer header, and checks the parsed models. The OAuth tests also
 * check that the verifier sent matches the challenge in the URL, and that a new token replaces the
 * configuration's current token.
 */
package com.mimetix.orbit.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimetix.orbit.sdk.api.ApiFactory;
import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.Account;
import com.mimetix.orbit.sdk.model.Asset;
import com.mimetix.orbit.sdk.model.ImagePreviewType;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.User;
import com.mimetix.orbit.sdk.model.oauth.Token;
import com.mimetix.orbit.sdk.query.AssetQuery;
import com.mimetix.orbit.sdk.query.CategoryQuery;
import com.mimetix.orbit.sdk.query.CollectionQuery;
import com.mimetix.orbit.sdk.query.PermanentPreviewQuery;
import com.mimetix.orbit.sdk.query.TagQuery;
import com.mimetix.orbit.sdk.query.UserQuery;
import com.mimetix.orbit.sdk.service.OrbitClient;
import com.mimetix.orbit.sdk.utils.OAuthUtils;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import retrofit2.HttpException;

/**
 * Jobs 1 to 9 and 12 to 16, with MockWebServer playing the Orbit API and its OAuth server.
 */
class OrbitClientTest {

    /**
     * One asset created at 2024-03-01T10:00:00Z, which is 1709287200000 ms, with one 2048-byte
     * file that has a small image preview.
     */
    private static final String ASSET = "{\"id\":\"a1\",\"name\":\"Sunset\",\"date_created\":"
        + "\"2024-03-01T10:00:00Z\",\"files\":[{\"asset_file_id\":\"f1\",\"filename\":\"sunset.jpg\","
        + "\"file_size\":2048,\"previews\":{\"images\":{\"small\":{\"url\":\"http://p.test/s.jpg\"}}}}]}";

    /**
     * Recreated for each test by setUp, so no queued answers or tokens carry over.
     */
    private MockWebServer server;
    private Configuration configuration;
    private OrbitClient client;

    /**
     * The server listens on a free local port; the client starts with token access-1 and
     * refresh-1, so API requests carry "Bearer access-1" until a test swaps the token.
     */
    @BeforeEach
    void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        configuration = new Configuration(server.url("/api/").toString(), "client-1");
        configuration.setOAuthBaseUrl(server.url("/oauth2/").toString());
        configuration.setToken(token("access-1", "refresh-1"));
        client = OrbitClient.Builder.create(configuration);
    }

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Parsed with the client's Gson, so its expiration date stays null; only the OAuth service
     * sets one.
     */
    private static Token token(String access, String refresh) {
        return ApiFactory.createGson().fromJson("{\"access_token\":\"" + access
            + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":3600}", Token.class);
    }

    /**
     * Queued answers go to requests in the order they arrive, whatever their path, with status 200
     * unless set otherwise.
     */
    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /**
     * takeRequest blocks until the next request arrives, so requests must be checked in the order
     * they were sent; the comparison uses the encoded path without its query.
     */
    private RecordedRequest request(String method, String path) throws Exception {
        RecordedRequest request = server.takeRequest();
        assertEquals(method + " " + path,
            request.getMethod() + " " + request.getRequestUrl().encodedPath());
        return request;
    }

    /** Reads an API request, checking the bearer of the current token. */
    private RecordedRequest apiRequest(String method, String path) throws Exception {
        // Compares with the token that is current at the time of checking, not at the time of
        // sending.
        RecordedRequest request = request(method, path);
        assertEquals("Bearer " + configuration.getToken().getAccessToken(),
            request.getHeader("Authorization"));
        return request;
    }

    /**
     * Splits on '&' and on the first '=' only, then URL-decodes, so '+' becomes a space; a pair
     * without '=' throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * Shows that the bearer header is read from the configuration on each request, not fixed when
     * the client was built.
     */
    @Test
    void clientSendsTheTokenThatIsCurrentAtEachRequest() throws Exception {
        answer("{\"name\":\"Acme\"}");
        answer("{\"name\":\"Acme\"}");
        client.getAccount().blockingGet();
        apiRequest("GET", "/api/account");
        configuration.setToken(token("access-2", "refresh-2"));
        client.getAccount().blockingGet();
        // Uses request and checks the header directly, since apiRequest would compare with the
        // token that is current at that moment.
        assertEquals("Bearer access-2", request("GET", "/api/account").getHeader("Authorization"));
    }

    @Test
    void authorizationUrlCarriesThePkceChallenge() throws Exception {
        // A redirect with its own query checks that '?' and '=' survive encoding and decoding.
        URL url = client.getOAuthService().getAuthorizationUrl("read write", "http://app.test/cb?x=1");
        assertTrue(url.toString().startsWith(server.url("/oauth2/auth?").toString()));
        Map<String, String> query = params(url.getQuery());
        assertEquals("code", query.get("response_type"));
        assertEquals("client-1", query.get("client_id"));
        assertEquals("http://app.test/cb?x=1", query.get("redirect_uri"));
        assertEquals("read write", query.get("scope"));
        assertEquals("S256", query.get("code_challenge_method"));
        // A SHA-256 digest is 32 bytes, which is 43 characters of unpadded base64url.
        assertEquals(43, query.get("code_challenge").length());
    }

    @Test
    void emptyRedirectUriIsRefused() {
        // Rejected synchronously, before any request goes out.
        assertThrows(IllegalArgumentException.class,
            () -> client.getOAuthService().getAuthorizationUrl("read", ""));
    }

    @Test
    void codeExchangeSendsTheVerifierAndMakesTheTokenCurrent() throws Exception {
        // The URL is made first so that a verifier exists for the exchange to send.
        URL url = client.getOAuthService().getAuthorizationUrl("read", "http://app.test/cb");
        answer("{\"access_token\":\"new\",\"refresh_token\":\"r2\",\"expires_in\":600}");
        Token token = client.getOAuthService().getAccessToken("code-1", "http://app.test/cb").blockingGet();
        Map<String, String> form = params(request("POST", "/oauth2/token").getBody().readUtf8());
        assertEquals("authorization_code", form.get("grant_type"));
        assertEquals("client-1", form.get("client_id"));
        assertEquals("code-1", form.get("code"));
        assertEquals("http://app.test/cb", form.get("redirect_uri"));
        // The verifier sent must hash to the challenge in that URL, which is what PKCE lets the
        // server check.
        assertEquals(params(url.getQuery()).get("code_challenge"),
            OAuthUtils.generateCodeChallenge(form.get("code_verifier")));
        // The parsed token object itself becomes current.
        assertSame(token, configuration.getToken());
        assertEquals("new", token.getAccessToken());
        // expires_in 600 means an expiration 600,000 ms after arrival; the lower bound allows 10 s
        // for the call and this check.
        long expiresIn = token.getExpirationDate().getTime() - System.currentTimeMillis();
        assertTrue(expiresIn > 590_000 && expiresIn <= 600_000);
    }

    @Test
    void refreshSendsTheRefreshTokenAndTellsTheCallback() throws Exception {
        List<Token> told = new ArrayList<>();
        // Collects each token passed to the callback.
        configuration.setRefreshTokenCallback(told::add);
        answer("{\"access_token\":\"access-3\",\"refresh_token\":\"refresh-3\",\"expires_in\":600}");
        Token token = client.getOAuthService().refreshAccessToken().blockingGet();
        Map<String, String> form = params(request("POST", "/oauth2/token").getBody().readUtf8());
        assertEquals("refresh_token", form.get("grant_type"));
        assertEquals("client-1", form.get("client_id"));
        // The refresh token of the token set in setUp.
        assertEquals("refresh-1", form.get("refresh_token"));
        assertSame(token, configuration.getToken());
        // The callback was called exactly once, with the new token.
        assertEquals(List.of(token), told);
        assertEquals("refresh-3", token.getRefreshToken());
    }

    @Test
    void assetsAreListedByQueryWithNullFieldsLeftOut() throws Exception {
        answer("{\"data\":[" + ASSET + "],\"paging\":{\"count\":7}}");
        // 1709287200000 − 3,600,000 = 1709283600000, one hour before the asset's creation date.
        Date since = new Date(1709287200000L - 3600_000);
        AssetQuery query = new AssetQuery();
        query.setDateCreated(since);
        query.setPage(2);
        PaginatedList<Asset> assets = client.getAssetService().getAssets(query).blockingGet();
        Map<String, String> sent = params(apiRequest("GET", "/api/assets").getRequestUrl().encodedQuery());
        // keyword and limit were left null, so only the two set fields are sent.
        assertEquals(Set.of("date_created", "page"), sent.keySet());
        assertEquals("2", sent.get("page"));
        // Compared as instants, because the date is formatted with an offset that depends on the
        // default time zone.
        assertEquals(since.toInstant(),
            OffsetDateTime.parse(sent.get("date_created")).toInstant());
        assertEquals(7, assets.getPaging().getCount());
        Asset asset = assets.getData().get(0);
        assertEquals("Sunset", asset.getName());
        assertEquals(1709287200000L, asset.getDateCreated().getTime());
        // Read from the file entry's file_size field in ASSET.
        assertEquals(2048, asset.getFiles().get(0).getFileSize());
        assertEquals("http://p.test/s.jpg", asset.getFiles().get(0).getPreviews().getImages()
            .get(ImagePreviewType.SMALL).getUrl().toString());
    }

    @Test
    void oneAssetIsRead() throws Exception {
        answer(ASSET);
        Asset asset = client.getAssetService().getAsset("a1").blockingGet();
        apiRequest("GET", "/api/assets/a1");
        assertEquals("a1", asset.getId());
        assertEquals("sunset.jpg", asset.getFiles().get(0).getFilename());
    }

    @Test
    void downloadUrlIsRead() throws Exception {
        answer("{\"file\":\"http://files.test/a1/sunset.jpg\"}");
        URL file = client.getAssetService().getAssetDownloadUrl("a1").blockingGet().getFile();
        apiRequest("GET", "/api/assets/a1/download");
        assertEquals("http://files.test/a1/sunset.jpg", file.toString());
    }

    @Test
    void permanentPreviewUrlIsMadeForTheTypeAsked() throws Exception {
        answer("{\"url\":\"http://p.test/a1/detail.jpg\"}");
        URL url = client.getAssetService().generatePermanentPreviewUrl(
            new PermanentPreviewQuery("a1", ImagePreviewType.DETAIL)).blockingGet().getUrl();
        // The asset id goes only into the path; the form carries the preview type by its lowercase
        // wire name.
        assertEquals("type=detail",
            apiRequest("POST", "/api/assets/a1/permanent_preview").getBody().readUtf8());
        assertEquals("http://p.test/a1/detail.jpg", url.toString());
    }

    @Test
    void deletedAssetIsGone() throws Exception {
        // The delete gets 204 and the read that follows gets 404.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setResponseCode(404));
        client.getAssetService().deleteAsset("a1").blockingAwait();
        apiRequest("DELETE", "/api/assets/a1");
        // A non-2xx status reaches the caller as a Retrofit HttpException carrying the status
        // code.
        HttpException error = assertThrows(HttpException.class,
            () -> client.getAssetService().getAsset("a1").blockingGet());
        assertEquals(404, error.code());
    }

    @Test
    void collectionsAreListedAndRead() throws Exception {
        // The first answer goes to the list request and the second to the single read, in that
        // order.
        answer("{\"data\":[{\"id\":\"c1\",\"name\":\"Summer\"}],\"paging\":{\"count\":1}}");
        answer("{\"id\":\"c1\",\"name\":\"Summer\",\"date_created\":\"2024-03-01T10:00:00Z\"}");
        CollectionQuery query = new CollectionQuery();
        query.setKeyword("sum");
        query.setLimit(5);
        assertEquals("Summer", client.getCollectionService().getCollections(query).blockingGet()
            .getData().get(0).getName());
        // page is null, so it is left out.
        assertEquals(Map.of("keyword", "sum", "limit", "5"),
            params(apiRequest("GET", "/api/collections").getRequestUrl().encodedQuery()));
        assertEquals(1709287200000L,
            client.getCollectionService().getCollection("c1").blockingGet().getDateCreated().getTime());
        apiRequest("GET", "/api/collections/c1");
    }

    @Test
    void tagsAreListed() throws Exception {
        answer("{\"data\":[{\"id\":\"t1\",\"name\":\"beach\"}],\"paging\":{\"count\":1}}");
        TagQuery query = new TagQuery();
        query.setKeyword("bea");
        assertEquals("beach", client.getTagService().getTags(query).blockingGet().getData().get(0).getName());
        assertEquals("keyword=bea", apiRequest("GET", "/api/tags").getRequestUrl().encodedQuery());
    }

    @Test
    void usersAreListedAndRead() throws Exception {
        // Served in order: the list, then user u2, then the current user at /api/users/me.
        answer("{\"data\":[{\"id\":\"u1\"},{\"id\":\"u2\"}],\"paging\":{\"count\":2}}");
        answer("{\"id\":\"u2\",\"name\":\"Bo\",\"email\":\"bo@example.com\"}");
        answer("{\"id\":\"u1\",\"name\":\"Al\",\"email\":\"al@example.com\"}");
        UserQuery query = new UserQuery();
        query.setPage(1);
        assertEquals(2, client.getUserService().getUsers(query).blockingGet().getData().size());
        assertEquals("page=1", apiRequest("GET", "/api/users").getRequestUrl().encodedQuery());
        assertEquals("bo@example.com", client.getUserService().getUser("u2").blockingGet().getEmail());
        apiRequest("GET", "/api/users/u2");
        User me = client.getUserService().getCurrentUser().blockingGet();
        apiRequest("GET", "/api/users/me");
        assertEquals("Al", me.getName());
    }

    @Test
    void categoriesAreListed() throws Exception {
        answer("{\"data\":[{\"id\":\"k1\",\"name\":\"Nature\"}],\"paging\":{\"count\":1}}");
        CategoryQuery query = new CategoryQuery();
        query.setLimit(10);
        assertEquals("Nature",
            client.getCategoryService().getCategories(query).blockingGet().getData().get(0).getName());
        // Only limit is set, so the query has no page.
        assertEquals("limit=10", apiRequest("GET", "/api/categories").getRequestUrl().encodedQuery());
    }

    @Test
    void accountIsRead() throws Exception {
        // 2020-01-01T00:00:00Z is 1577836800000 ms.
        answer("{\"name\":\"Acme\",\"account_type\":\"business\",\"date_created\":\"2020-01-01T00:00:00Z\"}");
        Account account = client.getAccount().blockingGet();
        apiRequest("GET", "/api/account");
        assertEquals("business", account.getAccountType());
        assertEquals(1577836800000L, account.getDateCreated().getTime());
    }
}
