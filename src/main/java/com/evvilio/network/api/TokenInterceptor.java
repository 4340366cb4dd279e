/*
 * Sits in the OkHttp chain and adds the URL and the current time to any I/O failure. It also
 * watches platform login replies that succeed at the HTTP level. A reply whose code is success
 * sets the logged-in flag and posts a success event. Any other such reply clears the flag and the
 * token and posts a failure event. The body is only peeked, so the caller still reads it in full.
 */
package com.evvilio.network.api;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.preference.ActivityPreferences;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.log.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public Response intercept(Chain chain) throws IOException {
        @SuppressWarnings("deprecation")
        Request request = chain.request();
        String url = request.url().toString();
        // Dropping the query string keeps the base-URL and path checks below from matching on
        // parameters.
        String[] split = url.split("\\?");
        String formatUrl = split[0];

        Response response;
        try {
            // 公共错误处理
            response = chain.proceed(request);
        }catch (IOException e){
            String format = DateUtils.format(dateFormat, DateUtils.getCurrentTime());
            // The original exception stays as the cause, and the new message reads like
            // "<message>,url = <url>,time = <time>".
            throw new IOException(String.format(Locale.CHINA, "%s,url = %s,time = %s", e.getMessage(), url, format), e);
        }

        if (formatUrl.startsWith(IApi.getPlatformBaseUrl())) {
            if(formatUrl.contains("/v1/users/newlogin") || formatUrl.contains("/v1/users/c_account_login")){
                if(null != response && response.isSuccessful() && null != response.body()){
                    // Read a copy of the body so the caller can still consume it
                    BufferedSource source = response.body().source();
                    // Asks for the whole body to be buffered, then reads a clone of the buffer, so
                    // the original bytes remain for the caller.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    String respBody = buffer.clone().readUtf8();
                    BasePlatformResponse bean = JsonUtil.parseJStr2Object(BasePlatformResponse.class, respBody);
                    if(null != bean && bean.code.equals(ApiCode.PlatformCode.SUCCESS)){
                        Logger.log(TAG, "send(EventId.MSG_ID_LOGIN_SUCCESS)");
                        ActivityPreferences.getInstance().setLogined(true);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_LOGIN_SUCCESS);
                    }else{
                        // Also reached when parsing yields null, not only when the code differs
                        // from success.
                        Logger.log(TAG, "send(EventId.MSG_ID_LOGIN_FAILED)");
                        ActivityPreferences.getInstance().setLogined(false);
                        PlatformPreference.INSTANCE.setToken(null);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_LOGIN_FAILED);
                    }
                }
            }
            return response;
        }

        return response;
    }
}
