/*
 * Wraps the platform's order-record and goods-sort sync endpoints in blocking Retrofit calls. It
 * also reads the clerk account from preferences and starts a background refresh. Each raw fetch
 * method runs one call and retries itself on I/O failure. Each page method calls its raw fetch,
 * then turns a null body or a non-success code into an exception, so callers of the page methods
 * only ever get a checked, successful body. The blocking methods never switch threads, so they
 * must run off the main thread.
 */
package app.order.print;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiException;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.CodeException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.GoodsSortResponse;
import com.evvilio.network.api.bean.OrderRecordResponse;
import com.evvilio.network.param.RefreshAidInfoParam;
import com.evvilio.network.response.data.AccountItem;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiRequestHelper {

    /**
     * 通过方案流程，获取员工账号。
     *      Shopkeeper方案， 直接取userId
     *      员工方案，取员工账号username
     */
    public static String getClerkAccount() {
        // Remains null for any clerk type other than the two handled below, and for a clerk with
        // no stored login item, so callers must accept null.
        String result = null;

        String stype = PlatformPreference.INSTANCE.getClerkType();
        if (stype.equals("shopkeeper")) {
            result = PlatformPreference.INSTANCE.getUserId();
        } else {
            if (stype.equals("clerk")) {
                AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                if (accountItem != null) {
                    result = accountItem.getUsername();
                }
            }
        }

        return result;
    }

    /**
     * Runs the call synchronously on the calling thread. A non-2xx response becomes an
     * HttpException, which is not an IOException and so is not retried. A 2xx response returns its
     * body, which may be null.
     */
    public static OrderRecordResponse fetchOrderRecords(String aid, Long mchId, int current, int status, long start, long end, int retry) throws Exception {
        Call<OrderRecordResponse> call = IApi.getPlatformService().fOrderSyncSync(IApi.getSharedToken(), aid, mchId, current, status, start, end);
        try {
            Response<OrderRecordResponse> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            // A response that fails the isSuccessful() check is passed to HttpException and thrown.
            throw new HttpException(response);
        } catch (IOException e) {
            // Each retry recurses with retry minus one and builds a fresh Call, so retry=2 allows
            // at most three attempts before the last IOException is rethrown.
            if (retry > 0) {
                return ApiRequestHelper.fetchOrderRecords(aid, mchId, current, status, start, end, retry - 1);
            }
            throw e;
        }
    }

    public static GoodsSortResponse fetchSortPage(String aid, Long mchId, int current, int status, long start, long end, int retry) throws Exception {

        GoodsSortResponse body = fetchSortedGoods(aid, mchId, current, status, start, end, retry);


        if (body == null) {
            throw new ApiException("body is null");
        }


        // Comparing from the constant side keeps a null body.code from throwing; it simply fails
        // the check and is thrown as a CodeException carrying a null code.
        if (!ApiCode.PlatformCode.SUCCESS.equals(body.code)) {
            Integer newCode = body.code;
            String message = body.message;

            throw new CodeException(newCode, message);
        }


        return body;
    }

    /**
     * Same checks as fetchSortPage, applied to order records.
     */
    public static OrderRecordResponse fetchOrderPage(String aid, Long mchId, int current, int status, long start, long end, int retry) throws Exception {

        OrderRecordResponse body = fetchOrderRecords(aid, mchId, current, status, start, end, retry);


        if (body == null) {
            throw new ApiException("body is null");
        }


        if (!ApiCode.PlatformCode.SUCCESS.equals(body.code)) {
            Integer newCode = body.code;
            String message = body.message;

            throw new CodeException(newCode, message);
        }

        return body;
    }

    /**
     * Same attempt and retry rules as fetchOrderRecords, against the sorted-goods endpoint with
     * the same start and end arguments.
     */
    public static GoodsSortResponse fetchSortedGoods(String aid, Long mchId, int current, int status, long start, long end, int retry) throws Exception {
        Call<GoodsSortResponse> call = IApi.getPlatformService().eSortedSyncSync(IApi.getSharedToken(), aid, mchId, current, status, start, end);
        try {
            Response<GoodsSortResponse> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            throw new HttpException(response);
        } catch (IOException e) {
            if (retry > 0) {
                return ApiRequestHelper.fetchSortedGoods(aid, mchId, current, status, start, end, retry - 1);
            }
            throw e;
        }
    }

    /**
     * Same checks as fetchSortPage, for the variant that pages by lastId.
     */
    public static GoodsSortResponse fetchAiSortPage(String aid, Long mchId, int current, int status, int lastId, int retry) throws Exception {

        GoodsSortResponse body = fetchReSortedGoods(aid, mchId, current, status, lastId, retry);


        if (body == null) {
            throw new ApiException("body is null");
        }


        if (!ApiCode.PlatformCode.SUCCESS.equals(body.code)) {
            Integer newCode = body.code;
            String message = body.message;

            throw new CodeException(newCode, message);
        }


        return body;
    }

    /**
     * Same attempt and retry rules as fetchOrderRecords, but the request carries lastId in place
     * of start and end.
     */
    public static GoodsSortResponse fetchReSortedGoods(String aid, Long mchId, int current, int status, int lastId, int retry) throws Exception {
        Call<GoodsSortResponse> call = IApi.getPlatformService().cSortedReSync(IApi.getSharedToken(), aid, mchId, current, status, lastId);
        try {
            Response<GoodsSortResponse> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            throw new HttpException(response);
        } catch (IOException e) {
            if (retry > 0) {
                return ApiRequestHelper.fetchReSortedGoods(aid, mchId, current, status, lastId, retry - 1);
            }
            throw e;
        }
    }

    /**
     * Returns at once and runs the request on the io scheduler. Both the success and error
     * consumers are empty, so the outcome is never reported to the caller.
     */
    public static void refreshAidInfo2(String aid, Long mchId) {
        RefreshAidInfoParam request = new RefreshAidInfoParam();
        request.aid = aid;
        // String.valueOf on the boxed Long yields the text "null" when mchId is null; for example,
        // mchId 1024 becomes "1024".
        request.mchId = String.valueOf(mchId);
        request.token = IApi.getSharedToken();
        IApi.getAiService()
                .refreshAidInfo(request)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (Consumer<BasePlatformResponse>) basePlatformResponse -> {
                        },
                        (Consumer<Throwable>) th -> {
                        }
                );
    }
}
