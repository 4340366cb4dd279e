/*
 * Collects a URL and optional query parameters, then builds a RequestCall for a GET request.
 */
package app.util2.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request builder: the params go into the query string.
 */
public class GetRequest {
    private String url;
    private Map<String, String> params;
    private int id;

    public GetRequest url(String url) {
        this.url = url;
        return this;
    }

    public GetRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        // HttpUrl.get throws IllegalArgumentException for a null or non-http(s) url, so url must
        // be set before build.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter encodes each key and value; a null params map leaves the URL's
                // own query untouched.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(builder.build()).get().build(), id);
    }
}
