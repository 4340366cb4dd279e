package app.util2.callback;

import okhttp3.Response;

/**
 * Delivers the response body as a string.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
