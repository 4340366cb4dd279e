/*
 * Builds Retrofit services for each backend host and the OkHttp clients they run on. Each
 * get*Service call creates a new Retrofit instance whose converter chain fits the format: JSON,
 * XML, protobuf or streaming. All of them reuse one of two lazily built static clients, getOkHttp
 * for ordinary calls and getSSEOkHttp for the streaming service. Every base URL passes through
 * apiBase and every request through ApiBaseInterceptor, so setting API_BASE_PROPERTY moves all
 * traffic to one backend. The token helpers return the stored or given token with a prefix.
 */
package com.evvilio.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.ServerRoute;

import app.log.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class IApi {

  private IApi() {
  }

  private static final String TAG = "IApi";

  /**
   * System property naming one backend (e.g. http://127.0.0.1:8089) that every base URL and
   * every request of the clients built here goes to instead of the real hosts; unset, the real
   * hosts are used.
   */
  public static final String API_BASE_PROPERTY = "zennedor.api.base";

  /**
   * Each client is null until its getter first runs, then is reused by every service below, so
   * those services share its connection pool and cookie jar.
   */
  private static OkHttpClient okHttpClient = null;
  private static OkHttpClient sseOkHttpClient = null;

  public static PlatformService getPlatformService() {
    return createJsonApi(PlatformService.class, getPlatformBaseUrl());
  }

  public static PlatformService getAdminService() {
    return createJsonApi(PlatformService.class, getAdminBaseUrl());
  }

  public static PlatformService getPlatformFileService() {
    return createJsonApi(PlatformService.class, getPlatformFileBaseUrl());
  }

  public static PlatformService getWePayService() {
    return createJsonApi(PlatformService.class, getWePayBaseUrl());
  }

  public static PlatformService getAlipayService() {
    return createJsonApi(PlatformService.class, getAlipayBaseUrl());
  }

  public static PlatformService getAgiService() {
    return createJsonApi(PlatformService.class, getAgiBaseUrl());
  }

  public static PlatformService getAiService() {
    return createJsonApi(PlatformService.class, getAiBaseUrl());
  }

  public static PlatformService getTerminalXmlService() {
    return createApiXml(PlatformService.class, getWePayBaseUrl());
  }

  /**
   * The only service built on the streaming client, whose read timeout is disabled.
   */
  public static PlatformService getAgiSseService() {
    return createSseApi(PlatformService.class, getAgiBaseUrl());
  }

  public static PlatformService getPlatformProtoService() {
    return createApiProto(PlatformService.class, getPlatformBaseUrl());
  }

  /**
   * Puts the Bearer prefix and a space before the stored token; getSharedToken puts the Token
   * prefix instead.
   */
  public static String getBearerSharedToken() {
    return "Bearer " + PlatformPreference.INSTANCE.getToken();
  }

  public static String getSharedToken() {
    return "Token " + PlatformPreference.INSTANCE.getToken();
  }

  /**
   * Formats a token given by the caller instead of the stored one.
   */
  public static String getSharedToken(String token) {
    return "Token " + token;
  }

  /**
   * A read timeout of 0 turns the timeout off, so a long-lived stream is not cut off between
   * events. Unlike getOkHttp, only ApiBaseInterceptor is added.
   */
  public static OkHttpClient getSSEOkHttp() {
    if (sseOkHttpClient == null) {
      OkHttpClient.Builder bd = new OkHttpClient.Builder()
        .addInterceptor(new ApiBaseInterceptor())
        .cookieJar(new SimpleCookieJar())
        .retryOnConnectionFailure(true)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(0L, TimeUnit.SECONDS);
      App.getInstance();

      sseOkHttpClient = bd.build();
    }

    return sseOkHttpClient;
  }

  /**
   * Interceptors run in the order added, so ApiBaseInterceptor rewrites the host before
   * TimeOutInterceptor and TokenInterceptor see the request. The client is built on the first
   * call, and every later call returns that same instance.
   */
  public static OkHttpClient getOkHttp() {
    if (okHttpClient == null) {
      OkHttpClient.Builder bd = new OkHttpClient.Builder()
        .addInterceptor(new ApiBaseInterceptor())
        .cookieJar(new SimpleCookieJar())
        .retryOnConnectionFailure(true)
        .connectTimeout(30L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS);
      App.getInstance();

      bd.addInterceptor(new TimeOutInterceptor());
      bd.addInterceptor(new TokenInterceptor());
      okHttpClient = bd.build();
    }

    return okHttpClient;
  }

  private static void logOkHttpMessage(String message) {
    Logger.d(TAG, message);
  }

  private static void logSseOkHttpMessage(String message) {
    Logger.d(TAG, message);
  }

  /**
   * Retrofit asks converter factories in the order they were added. EmptyConverterFactory comes
   * first so it can wrap whichever converter follows; Scalars takes String and primitive bodies.
   * Gson accepts any type, so it must stay last or it would take bodies meant for Scalars.
   */
  private static <T> T createJsonApi(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(new EmptyConverterFactory())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .client(getOkHttp())
      .build()
      .create(cls);
  }

  /**
   * There is no EmptyConverterFactory here, so an empty body goes straight to Scalars or Gson.
   */
  private static <T> T createSseApi(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(getSSEOkHttp())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .build()
      .create(cls);
  }

  /**
   * Non-strict XML parsing ignores elements the model does not declare.
   */
  private static <T> T createApiXml(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
      .client(getOkHttp())
      .build()
      .create(cls);
  }

  /**
   * Protobuf comes before Gson so that message types are parsed as binary; Gson only gets the
   * remaining types.
   */
  private static <T> T createApiProto(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(new EmptyConverterFactory())
      .addConverterFactory(ProtoConverterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .client(getOkHttp())
      .build()
      .create(cls);
  }

  /**
   * Handles empty bodies and parses with Gson only, without the scalar converter.
   */
  private static <T> T createEmptyResponseApi(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .baseUrl(baseUrl)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(new EmptyConverterFactory())
      .addConverterFactory(GsonConverterFactory.create())
      .client(getOkHttp())
      .build()
      .create(cls);
  }

  /**
   * Each base URL getter goes through apiBase, so the property overrides all of them.
   */
  public static String getAdminBaseUrl() {
    return apiBase("https://admin.example");
  }

  public static String getPlatformFileBaseUrl() {
    return apiBase("https://files.example");
  }

  public static String getWePayBaseUrl() {
    return apiBase("https://api.mch.weixin.qq.com");
  }

  public static String getAlipayBaseUrl() {
    return apiBase("https://openapi.alipay.com/");
  }

  public static String getAgiBaseUrl() {
    return apiBase("https://assistant.example");
  }

  public static String getAiBaseUrl() {
    return apiBase("https://inference.example");
  }

  public static String getBusinessBaseUrl() {
    return apiBase("https://business.example");
  }
  /**
   * Passes the newServer description to getServerRoute and picks the first host only when the
   * returned route equals it; any other value selects the other host. Services are rebuilt on each
   * get call, so a route change applies to services fetched afterwards.
   */
  public static String getPlatformBaseUrl() {

    if(ServerRoute.newServer.getDescribe().equals(PlatformPreference.INSTANCE.getServerRoute(ServerRoute.newServer.getDescribe()))){
      return apiBase("https://platform.example");
    }else {
      return apiBase("https://platform-legacy.example");
    }
  }

  /** url, or the backend named by API_BASE_PROPERTY when it is set. */
  public static String apiBase(String url) {
    // The property is read on every call, so setting or clearing it affects the next service
    // built. An empty value counts as unset, and the whole value, path included, becomes the base
    // URL.
    String base = System.getProperty(API_BASE_PROPERTY);
    return TextUtils.isEmpty(base) ? url : base;
  }

  /** url with scheme, host and port of the backend named by API_BASE_PROPERTY, when it is set. */
  public static String redirect(String url) {
    // Unlike apiBase, only the scheme, host and port come from the property; the path, query and
    // fragment of url stay. For example, a port 443 request for /orders?page=2 keeps
    // /orders?page=2 but goes to the property's host and port.
    String base = System.getProperty(API_BASE_PROPERTY);
    HttpUrl target = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
    HttpUrl from = HttpUrl.parse(url);
    // When the property is unset or HttpUrl cannot parse either string, url is returned unchanged
    // rather than throwing.
    if (target == null || from == null) {
      return url;
    }
    return from.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
  }

  /** Sends every request to the backend named by API_BASE_PROPERTY, when it is set. */
  public static class ApiBaseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      // redirect returns either the request's own URL text or a URL built by HttpUrl, so
      // HttpUrl.get receives text it can parse here.
      HttpUrl url = HttpUrl.get(redirect(request.url().toString()));
      // The request is rebuilt only when the target differs, and rebuilding keeps the method,
      // headers and body.
      return chain.proceed(url.equals(request.url()) ? request : request.newBuilder().url(url).build());
    }
  }

  public static PlatformService getBusinessService() {
    return createJsonApi(PlatformService.class, getBusinessBaseUrl());
  }

  /**
   * The given base URL is used as it is, without apiBase, although ApiBaseInterceptor still
   * redirects its requests when the property is set.
   */
  public static PlatformService getBaseUrlService(String baseUrl) {
    return createJsonApi(PlatformService.class, baseUrl);
  }

  /**
   * Turns a zero-length body into null instead of passing it to the next converter, which would
   * otherwise try to parse nothing.
   */
  public static class EmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
      // Finds the converter that would have been chosen after this factory, so this one only adds
      // the empty check.
      final Converter<ResponseBody, Object> delegate =
        retrofit.nextResponseBodyConverter(this, type, annotations);
      return new Converter<ResponseBody, Object>() {

        @Override
        public Object convert(@NonNull ResponseBody body) throws IOException {
          // contentLength is -1 when the length is unknown, as in chunked replies, so such bodies
          // still reach the delegate even when empty.
          if (body.contentLength() == 0) {
            return null;
          }
          return delegate.convert(body);
        }
      };
    }
  }
}
