package com.mimetix.orbit.sdk.example;

import com.mimetix.orbit.sdk.configuration.Configuration;
import com.mimetix.orbit.sdk.model.Asset;
import com.mimetix.orbit.sdk.model.PaginatedList;
import com.mimetix.orbit.sdk.model.oauth.Token;
import com.mimetix.orbit.sdk.query.AssetQuery;
import com.mimetix.orbit.sdk.query.upload.UploadQuery;
import com.mimetix.orbit.sdk.service.OrbitClient;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The library used as a caller uses it, by default against the Orbit stand-in in stubs/: sign in
 * with OAuth 2.0 and PKCE, list the assets for a keyword, and upload a file as a new asset.
 *
 * <p>Usage: OrbitExample FILE [API_BASE_URL] [OAUTH_BASE_URL]
 */
public class OrbitExample {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: OrbitExample FILE [API_BASE_URL] [OAUTH_BASE_URL]");
            System.exit(2);
        }
        Configuration configuration = new Configuration(
            args.length > 1 ? args[1] : "http://127.0.0.1:8089/api/", "orbit-example");
        configuration.setOAuthBaseUrl(args.length > 2 ? args[2] : "http://127.0.0.1:8089/oauth2/");
        OrbitClient client = OrbitClient.Builder.create(configuration);

        String redirectUri = "http://127.0.0.1/callback";
        URL authorizationUrl = client.getOAuthService().getAuthorizationUrl("read write", redirectUri);
        // The browser's part: open the authorization URL and read the code from the redirect.
        HttpURLConnection browser = (HttpURLConnection) authorizationUrl.openConnection();
        browser.setInstanceFollowRedirects(false);
        String location = browser.getHeaderField("Location");
        if (location == null || !location.contains("code=")) {
            throw new IllegalStateException("no code: HTTP " + browser.getResponseCode());
        }
        String code = location.substring(location.indexOf("code=") + 5);
        Token token = client.getOAuthService().getAccessToken(code, redirectUri).blockingGet();
        System.out.println("Signed in; the access token expires at " + token.getExpirationDate());

        AssetQuery query = new AssetQuery();
        query.setKeyword("harbour");
        PaginatedList<Asset> assets = client.getAssetService().getAssets(query).blockingGet();
        System.out.println(assets.getPaging().getCount() + " assets found for 'harbour':");
        assets.getData().forEach(asset -> System.out.println("  " + asset));

        Asset uploaded = client.getAssetService().uploadFile(new UploadQuery(args[0])).blockingGet();
        System.out.println("Uploaded: " + uploaded);
    }
}
