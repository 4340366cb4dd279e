package com.evvilio.network.api;

import androidx.annotation.i0;

import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.ServerRoute;

import g3.g.b;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import m3.a0.c.c;
import m3.z.a.h;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Static factory for Retrofit service proxies. Every get...Service call builds a new Retrofit
 * instance, while the two OkHttp clients are shared.
 */
public class IApi {

  private IApi() {
  }

  private static final String TAG = "IApi";

  /**
   * Each client is created on first use and then reused for every service built on it.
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

  public static PlatformService getAgiSseService() {
    return createSseApi(PlatformService.class, getAgiBaseUrl());
  }

  public static PlatformService getPlatformProtoService() {
    return createApiProto(PlatformService.class, getPlatformBaseUrl());
  }

  /**
   * Reads the stored token on every call, e.g. token "abc" gives "Bearer abc". A null token yields
   * "Bearer null" through string concatenation.
   */
  public static String getBearerSharedToken() {
    return "Bearer " + PlatformPreference.INSTANCE.getToken();
  }

  /**
   * Same as getBearerSharedToken but with the "Token " prefix.
   */
  public static String getSharedToken() {
    return "Token " + PlatformPreference.INSTANCE.getToken();
  }

  public static String getSharedToken(String token) {
    return "Token " + token;
  }

  /**
   * Unlike getOkHttp, one duration is 0 rather than 30 and no interceptors are added, so SSE
   * services send requests without TokenInterceptor.
   */
  public static OkHttpClient getSSEOkHttp() {
    if (sseOkHttpClient == null) {
      OkHttpClient.Builder bd = new OkHttpClient.Builder()
        .a(new SimpleCookieJar())
        .c(true)
        .b(30L, TimeUnit.SECONDS)
        .e(30L, TimeUnit.SECONDS)
        .d(0L, TimeUnit.SECONDS);
      App.getInstance();

      sseOkHttpClient = bd.a();
    }

    return sseOkHttpClient;
  }

  public static OkHttpClient getOkHttp() {
    if (okHttpClient == null) {
      OkHttpClient.Builder bd = new OkHttpClient.Builder()
        .a(new SimpleCookieJar())
        .c(true)
        .b(30L, TimeUnit.SECONDS)
        .e(30L, TimeUnit.SECONDS)
        .d(30L, TimeUnit.SECONDS);
      App.getInstance();

      // Only this client carries TimeOutInterceptor and TokenInterceptor. Every service except
      // getAgiSseService is built on it.
      bd.a(new TimeOutInterceptor());
      bd.a(new TokenInterceptor());
      okHttpClient = bd.a();
    }

    return okHttpClient;
  }

  private static void logOkHttpMessage(String message) {
    b.d(TAG, message);
  }

  private static void logSseOkHttpMessage(String message) {
    b.d(TAG, message);
  }

  private static <T> T createJsonApi(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .a(baseUrl)
      .a(new EmptyConverterFactory())
      .a(h.a())
      .a(c.a())
      .a(m3.a0.a.a.a())
      .a(getOkHttp())
      .a()
      .a(cls);
  }

  /**
   * Unlike createJsonApi, this uses the SSE client and no EmptyConverterFactory.
   */
  private static <T> T createSseApi(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .a(baseUrl)
      .a(getSSEOkHttp())
      .a(h.a())
      .a(c.a())
      .a(m3.a0.a.a.a())
      .a()
      .a(cls);
  }

  /**
   * XML services get no EmptyConverterFactory. getTerminalXmlService uses this with the WePay base
   * URL.
   */
  private static <T> T createApiXml(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .a(baseUrl)
      .a(h.a())
      .a(m3.a0.d.a.b())
      .a(getOkHttp())
      .a()
      .a(cls);
  }

  private static <T> T createApiProto(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .a(baseUrl)
      .a(h.a())
      .a(new EmptyConverterFactory())
      .a(m3.a0.b.a.a())
      .a(m3.a0.a.a.a())
      .a(getOkHttp())
      .a()
      .a(cls);
  }

  private static <T> T createEmptyResponseApi(Class<T> cls, String baseUrl) {
    return new Retrofit.Builder()
      .a(baseUrl)
      .a(h.a())
      .a(new EmptyConverterFactory())
      .a(m3.a0.a.a.a())
      .a(getOkHttp())
      .a()
      .a(cls);
  }

  public static String getAdminBaseUrl() {
    return "https://admin.example";
  }

  public static String getPlatformFileBaseUrl() {
    return "https://files.example";
  }

  public static String getWePayBaseUrl() {
    return "https://api.mch.weixin.qq.com";
  }

  public static String getAlipayBaseUrl() {
    return "https://openapi.alipay.com/";
  }

  public static String getAgiBaseUrl() {
    return "https://assistant.example";
  }

  public static String getAiBaseUrl() {
    return "https://inference.example";
  }

  public static String getBusinessBaseUrl() {
    return "https://business.example";
  }
  /**
   * Any stored route other than newServer's describe string selects the legacy host. The
   * preference is read on every call, so a switch affects only services created afterwards.
   */
  public static String getPlatformBaseUrl() {

    if(ServerRoute.newServer.getDescribe().equals(PlatformPreference.INSTANCE.getServerRoute(ServerRoute.newServer.getDescribe()))){
      return "https://platform.example";
    }else {
      return "https://platform-legacy.example";
    }
  }

  public static PlatformService getBusinessService() {
    return createJsonApi(PlatformService.class, getBusinessBaseUrl());
  }

  /**
   * Builds a JSON service for an arbitrary base URL on the shared client.
   */
  public static PlatformService getBaseUrlService(String baseUrl) {
    return createJsonApi(PlatformService.class, baseUrl);
  }

  public static class EmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
      final Converter<ResponseBody, Object> delegate =
        retrofit.a(this, type, annotations);
      return new Converter<ResponseBody, Object>() {

        @Override
        public Object convert(@i0 ResponseBody body) throws IOException {
          // When body.f() returns 0, the result is null and delegate is never called, so callers
          // must accept a null response.
          if (body.f() == 0) {
            return null;
          }
          return delegate.convert(body);
        }
      };
    }
  }
}
