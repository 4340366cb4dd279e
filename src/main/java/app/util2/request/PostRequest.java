/*
 * Collects a URL and optional form fields, then builds a RequestCall that POSTs them as a
 * URL-encoded form.
 */
package app.util2.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST request builder: the params are sent as a form body.
 */
public class PostRequest {
    private String url;
    private Map<String, String> params;
    private int id;

    public PostRequest url(String url) {
        this.url = url;
        return this;
    }

    public PostRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // With null params the form body is empty, but the request is still sent as a
                // POST.
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // Request.Builder.url throws IllegalArgumentException when url is not a valid http or
        // https URL.
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build(), id);
    }
}
