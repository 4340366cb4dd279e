/*
 * A fresh Retrofit client is built before each test against the base URL from
 * PlatformBackend.start(). It uses the local StartCalls interface with the same paths, headers and
 * beans, and each response passes through the ApiCompose transformer the screens use. The sign-in
 * test must run its calls in order: request an SMS code, read the code the backend stored, log in,
 * then use the token and uid. Those are needed to create an activity, whose aid is then needed to
 * create and list shops.
 */
package com.evvilio.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvilio.network.api.bean.ActivityIdResponse;
import com.evvilio.network.api.bean.CreateMchsResponse;
import com.evvilio.network.api.bean.LoginResponse;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ActivityContentParam;
import com.evvilio.network.param.MobileLoginParam;
import com.evvilio.network.param.VerificationParam;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import stubs.backend.PlatformBackend;

/**
 * Sign-in and a stored-then-listed sub-shop against the backend stand-in, through Retrofit built
 * as IApi builds PlatformService (PlatformService itself is not in the build yet: these are its
 * declarations for the calls used, with the app's own beans and ApiCompose).
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformServiceBackendTest {

    /**
     * Path variables fill the URL segments. The Authorization header carries the "Token …" string.
     */
    interface StartCalls {
        @POST("/v1/users/sms")
        Flowable<BasePlatformResponse> getVerificationCode(@Header("Authorization") String token, @Body VerificationParam param);

        @POST("/v1/users/newlogin")
        Flowable<LoginResponse> login(@Body MobileLoginParam param);

        @POST("/v1/activity/{uid}/c_create")
        Flowable<ActivityIdResponse> createCActivity(@Header("Authorization") String token, @Path("uid") String uid, @Body ActivityContentParam param);

        @POST("/v1/mch/{aid}/c_mch_create")
        Flowable<CreateMchsResponse> cMchCreate(@Header("Authorization") String token, @Path("aid") String aid, @Body JsonObject param);

        @GET("/v1/order/{aid}/{index}/{pageSize}/c_mch_query")
        Flowable<BasePlatformResponse<List<SubShopInfo>>> cMchQuery(@Header("Authorization") String token, @Path("aid") String aid,
                                                                    @Path("index") int index, @Path("pageSize") int pageSize);
    }

    /**
     * The same phone is used for the SMS request and the login, so the stored code matches the
     * login.
     */
    private static final String PHONE = "13800000001";
    private StartCalls api;

    @Before
    public void startBackend() {
        // The RxJava2 adapter lets each call return a Flowable. The Gson converter writes the
        // param beans and the JsonObject body, and it reads the response beans.
        api = new Retrofit.Builder()
                .baseUrl(PlatformBackend.start())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(StartCalls.class);
    }

    private Flowable<LoginResponse> signIn(String code) {
        MobileLoginParam param = new MobileLoginParam();
        param.username = PHONE;
        param.verification_code = code;
        // The timestamp is sent in seconds, not milliseconds.
        param.t = System.currentTimeMillis() / 1000;
        return api.login(param).compose(ApiCompose.handleOriginPlatformCode());
    }

    @Test
    public void smsCodeSignsInAndAStoredSubShopIsListed() {
        VerificationParam sms = new VerificationParam();
        sms.mobile = PHONE;
        // There is no token before sign-in, so the header is "Token null". blockingFirst waits for
        // the reply, so the code is stored before it is read on the next line.
        api.getVerificationCode("Token null", sms).compose(ApiCompose.handlePlatformCodeIgnoreData()).blockingFirst();
        // The code is taken from the backend's store for PHONE, so it is the code the backend
        // sent.
        LoginResponse login = signIn(PlatformBackend.get().store.lastSmsCode(PHONE)).blockingFirst();
        // Later calls send the login token with the "Token " prefix.
        String token = "Token " + login.getToken();

        ActivityContentParam content = new ActivityContentParam();
        content.activity_name = "Fresh";
        content.activity_mode = 1008L;
        // The aid returned here becomes the path value for both shop creation and the shop query.
        String aid = api.createCActivity(token, login.getUid(), content)
                .compose(ApiCompose.handleOriginPlatformCode()).blockingFirst().getAid();
        // The body takes the shape {"data":[{"mch_name":"East market"}]}, which is one shop in a
        // data array.
        JsonObject shop = new JsonObject();
        shop.addProperty("mch_name", "East market");
        JsonObject param = new JsonObject();
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        data.add(shop);
        param.add("data", data);
        // The first mid in the returned list belongs to the single shop just created.
        String mid = api.cMchCreate(token, aid, param).compose(ApiCompose.handleOriginPlatformCode()).blockingFirst().getMid().get(0);

        // The query asks for page index 1 with page size 20. handleBasePlatformCode unwraps the
        // list from the envelope.
        List<SubShopInfo> shops = api.cMchQuery(token, aid, 1, 20).compose(ApiCompose.handleBasePlatformCode()).blockingFirst();
        // Two shops are expected: the main shop first, then the created shop.
        assertEquals(2, shops.size());
        assertEquals("main", shops.get(0).mch_auth);
        assertEquals("East market", shops.get(1).mch_name);
        // mch_id is numeric while the created mid is a string, so the id is turned into a string
        // to compare.
        assertEquals(mid, String.valueOf(shops.get(1).mch_id));
    }

    @Test
    public void aCodeNotSentToThePhoneIsRefused() {
        // ignoreElements().blockingGet() returns the error as a Throwable instead of throwing it,
        // so it can be inspected.
        Throwable error = signIn("000000x").ignoreElements().blockingGet();
        assertTrue(error instanceof CodeException);
        // The refusal is expected to carry code 403.
        assertEquals(403, ((CodeException) error).getErrCode());
    }
}
