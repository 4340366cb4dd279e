/*
 * Lets a single request override the chain's connect, read and write timeouts. It reads a value in
 * milliseconds from the header named by one of the constants below. A missing or empty header
 * keeps the chain's current timeout.
 */
package com.evvilio.network.api;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeOutInterceptor implements Interceptor {
    private static final String TAG = "TimeOutInterceptor";
    //设置读取超时时间，单位毫秒
    public static final String READ_TIMEOUT = "READ_TIMEOUT";
    //设置写的超时时间，单位毫秒
    public static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";
    //设置连接超时时间，单位毫秒
    public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";

    @Override
    public Response intercept(Chain chain) throws IOException {
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        Request request = chain.request();
        String connect_timeout = request.header(CONNECT_TIMEOUT);
        String read_timeout = request.header(READ_TIMEOUT);
        String write_timeout = request.header(WRITE_TIMEOUT);
        // Header values are parsed as whole milliseconds, so "5000" gives five seconds. A value
        // that isn't an int throws NumberFormatException out of intercept.
        connectTimeout = TextUtils.isEmpty(connect_timeout) ? connectTimeout : Integer.parseInt(connect_timeout);
        readTimeout = TextUtils.isEmpty(read_timeout) ? readTimeout : Integer.parseInt(read_timeout);
        writeTimeout = TextUtils.isEmpty(write_timeout) ? writeTimeout : Integer.parseInt(write_timeout);
        // The three headers stay on the request that is passed to proceed.
        return chain
            .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .proceed(request);
    }
}
