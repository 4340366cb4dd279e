/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit.create turns each method into one
 * request built from its annotations and arguments. Most endpoints take the session token first
 * and send it verbatim in the header named by TOKEN_KEY; others authenticate through the body, an
 * access_token query value, or not at all. Flowable and Single returns are cold RxJava streams
 * that send a new request on each subscription, while Call returns back the Sync and streaming
 * variants and run only when executed or enqueued. Leading-slash paths resolve from the base URL's
 * root, relative paths resolve under its path, and absolute URLs replace it.
 */
package com.evvilio.network.api;

import com.evvilio.zennedor.model.AddsubdevconfigParam;
import com.evvilio.zennedor.model.MerchantApplymentStateParam;
import com.evvilio.zennedor.model.ModifyArchivesParam;
import com.evvilio.zennedor.model.ModifyContactInfoParam;
import com.evvilio.zennedor.model.NetPrinterOverviewResponse;
import com.evvilio.zennedor.model.QueryAutoWithdrawBydateParam;
import com.evvilio.zennedor.model.QuerysubdevconfigParam;
import com.evvilio.zennedor.model.SmallMchInfo;
import com.evvilio.zennedor.model.SmallMchUpgradeInfo;
import com.evvilio.network.api.bean.AccessOSS;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ActivityDetailResponse;
import com.evvilio.network.api.bean.ActivityIdListResponse;
import com.evvilio.network.api.bean.ActivityIdResponse;
import com.evvilio.network.api.bean.AgencyItem;
import com.evvilio.network.api.bean.CardRewardResponse;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumeStaMchResponse;
import com.evvilio.network.api.bean.ConsumeStaResponse;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailResponse;
import com.evvilio.network.api.bean.CreateItemsResponse;
import com.evvilio.network.api.bean.CreateMchResponse;
import com.evvilio.network.api.bean.CreateMchsResponse;
import com.evvilio.network.api.bean.CreateOrderResponse;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GetcertficatesResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemResponse;
import com.evvilio.network.api.bean.GoodsNumTotal;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortResponse;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.LoginResponse;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.MchLocationInfo;
import com.evvilio.network.api.bean.MchRechargeyhItem;
import com.evvilio.network.api.bean.MemberBirthday;
import com.evvilio.network.api.bean.MerchantApplyStateResponse;
import com.evvilio.network.api.bean.MidBalance;
import com.evvilio.network.api.bean.NewPidStaMchResponse;
import com.evvilio.network.api.bean.OrderNoAndId;
import com.evvilio.network.api.bean.OrderQueryResponse;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordResponse;
import com.evvilio.network.api.bean.OrderRecordStaResponse;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.ProfitSharingParty;
import com.evvilio.network.api.bean.ProfitsharingStaResponse;
import com.evvilio.network.api.bean.QueryAutoWithdrawResponse;
import com.evvilio.network.api.bean.QuerysubdevconfigResponse;
import com.evvilio.network.api.bean.RankListResponse;
import com.evvilio.network.api.bean.Recharge1StaMchResponse;
import com.evvilio.network.api.bean.Recharge1StaResponse;
import com.evvilio.network.api.bean.Recharge2StaResponse;
import com.evvilio.network.api.bean.RechargeResponse;
import com.evvilio.network.api.bean.RechargeyhItem;
import com.evvilio.network.api.bean.RefundStaResponse;
import com.evvilio.network.api.bean.StoryDetail;
import com.evvilio.network.api.bean.StoryId;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.SubmitSmallMerchantInfoResponse;
import com.evvilio.network.api.bean.TicketDetail;
import com.evvilio.network.api.bean.TimeResponse;
import com.evvilio.network.api.bean.UnifiedOrderResponse;
import com.evvilio.network.response.SearchUserResponse.UserInfo;
import com.evvilio.network.response.ValidateResponse;
import com.evvilio.network.api.bean.WeMchIdInfo;
import com.evvilio.network.param.AccountCreateParam;
import com.evvilio.network.param.AccountListParam;
import com.evvilio.network.param.AccountLoginParam;
import com.evvilio.network.param.ActivityContentParam;
import com.evvilio.network.param.AddParticipantParam;
import com.evvilio.network.param.AdvanceVipParam;
import com.evvilio.network.param.AiAskCommonParam;
import com.evvilio.network.param.AiChatHistoryParam;
import com.evvilio.network.param.AiDataMappingParam;
import com.evvilio.network.param.AiParseOrderParam;
import com.evvilio.network.param.AidKeyParam;
import com.evvilio.network.param.AidPidParam;
import com.evvilio.network.param.AskByPictureParam;
import com.evvilio.network.param.AuthorityUserParam;
import com.evvilio.network.param.COpenParam;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardConnectionParam;
import com.evvilio.network.param.CardRefundParam;
import com.evvilio.network.param.CardRewardMinusParam;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateActivitysParam;
import com.evvilio.network.param.CreateMchParam;
import com.evvilio.network.param.CreateOrderMchBatParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CreateOrderMinusParam;
import com.evvilio.network.param.CreateOrderParam;
import com.evvilio.network.param.CreatewxqrCodeParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.DOrderStatusModifyParam;
import com.evvilio.network.param.DataAddProjectParam;
import com.evvilio.network.param.DataCreateItemParam;
import com.evvilio.network.param.DataMchCreateParam;
import com.evvilio.network.param.DoubleCheckLoginParam;
import com.evvilio.network.param.EGoodsSortParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.GetcertficatesParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.GoodsSortParam;
import com.evvilio.network.param.LoginParam;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.param.MemSecretConfigParam;
import com.evvilio.network.param.MembersParam;
import com.evvilio.network.param.MerchantSubmitEncryptParam;
import com.evvilio.network.param.MicroPayParam;
import com.evvilio.network.param.MobileLoginParam;
import com.evvilio.network.param.ModifyActivityParam;
import com.evvilio.network.param.OperatorChangeParam;
import com.evvilio.network.param.OrderFromWechatMsgParam;
import com.evvilio.network.param.OrderModifyMchMixParam;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderQueryParam;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PayTransactionsAppParam;
import com.evvilio.network.param.PayWithAuthCodeParam;
import com.evvilio.network.param.PrinterMchParam;
import com.evvilio.network.param.PrinterParam;
import com.evvilio.network.param.PromtDefaultParam;
import com.evvilio.network.param.PwdLoginParam;
import com.evvilio.network.param.RefreshAidInfoParam;
import com.evvilio.network.param.SelectPayResultByPayIdParam;
import com.evvilio.network.param.SetAppidKeyParam;
import com.evvilio.network.param.SetAppidParam;
import com.evvilio.network.param.SetsubmchidParam;
import com.evvilio.network.param.SortListParam;
import com.evvilio.network.param.StockAiAgentListParam;
import com.evvilio.network.param.StoryContentParam;
import com.evvilio.network.param.SubscribeMessageParam;
import com.evvilio.network.param.TemplateMessageParam;
import com.evvilio.network.param.UnifiedOrderParam;
import com.evvilio.network.param.UseTicketParam;
import com.evvilio.network.param.UserAvatarParam;
import com.evvilio.network.param.UserInfoParam;
import com.evvilio.network.param.VerificationParam;
import com.evvilio.network.param.VoiceConfigParam;
import com.evvilio.network.param.WechatStocksCreateParam;
import com.evvilio.network.param.WechatStocksStateUpdate;
import com.evvilio.network.param.WxActivateuserformSetParam;
import com.evvilio.network.param.WxCardQrCreateParam;
import com.evvilio.network.param.WxCardUpdateParam;
import com.evvilio.network.response.AiChatHistoryResponse;
import com.evvilio.network.response.FriendStoryData;
import com.evvilio.network.response.MemLevelPrice;
import com.evvilio.network.response.MemMember;
import com.evvilio.network.response.MemSecretConfig;
import com.evvilio.network.response.StockAiAgentItem;
import com.evvilio.network.response.VoiceConfigResponse;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.response.data.AdminMchQueryData;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.ConsumptionSum;
import com.evvilio.network.response.data.CreatewxqrCodeDate;
import com.evvilio.network.response.data.MerchantSubmitEncryptData;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.response.data.OrderFromWechatData;
import com.evvilio.network.response.data.Participant;
import com.evvilio.network.response.data.PayIdResult;
import com.evvilio.network.response.data.PayWithAuthCodeResult;
import com.evvilio.network.response.data.PriceConsumeDetail;
import com.evvilio.network.response.data.SelectPayResultByPayIdResult;
import com.evvilio.network.response.data.StatisticsByStoryDetail;
import com.evvilio.network.response.data.UserInfoObj;
import com.evvilio.network.response.data.wxAccessToken;
import com.evvilio.proto.Server;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface PlatformService {

    /**
     * Page size a caller can pass as the pageSize path segment of the paged list endpoints below,
     * which take index and pageSize as plain ints; nothing in this interface applies it by itself,
     * so every paged call still needs the value passed explicitly.
     */
    int DEFAULT_PAGE_SIZE = 100;
    /**
     * Header name for the per-request id sent by getAiAsk, getAiAskCommon and getAiAskByPicture;
     * the string is sent exactly as written, the parameters that fill it share the spelling
     * requestld, and Retrofit omits the header when the argument is null.
     */
    String REQUESTID_KEY = "requestld";
    /**
     * Header carrying a signature string the caller supplies for the signed ask calls; the
     * interface forwards it untouched next to the timestamp and request id headers, and Retrofit
     * drops it if the argument is null.
     */
    String SIGNATURE_KEY = "signature";
    /**
     * Header for the Long timestamp passed to the signed AI ask calls; Retrofit writes the Long
     * with toString, so the value goes out as plain decimal digits in whatever unit the caller
     * chose.
     */
    String TIMESTAMP_KEY = "timestamp";
    /**
     * Authorization header name used for the session token on most endpoints; Retrofit inserts the
     * token string as given, so any scheme prefix must already be part of it, and a null token
     * makes Retrofit leave the header out rather than fail.
     */
    String TOKEN_KEY = "Authorization";

    /**
     * Shared path for the account login calls: loginSync and the three login overloads all post
     * here, differing only in the body class serialized. Keeping it a compile-time constant lets
     * the annotations and other code refer to one definition of the path.
     */
    String HTTP_API_NAME_LOGIN = "/v1/users/newlogin";

    /**
     * Staff login path, posted to by both cAccountLoginSync and cAccountLogin with the same
     * AccountLoginParam body; neither method sends an Authorization header, so the request carries
     * only the body contents.
     */
    String HTTP_API_NAME_STAFF_LOGIN = "/v1/users/c_account_login";

    /**
     * Login path for the d_ account family, used by dAccountLoginSync and dAccountLogin; like the
     * c_ staff login it carries no token header and parses into
     * BasePlatformResponse<AccountLoginItem>.
     */
    String HTTP_API_NAME_D_STAFF_LOGIN = "/v1/users/d_account_login";

    /**
     * Fetches the server clock as a Flowable; the RxJava adapter emits one TimeResponse and
     * completes, or errors on a network failure or a non-2xx status, and each new subscription
     * issues a fresh GET.
     */
    @GET("/v1/common/server_time")
    Flowable<TimeResponse> serverTime(@Header(TOKEN_KEY) String token);

    /**
     * Same server_time request as serverTime but as a Single, which fits chains that need exactly
     * one value, such as zip or flatMap; a non-2xx response arrives as an HttpException error
     * rather than a value.
     */
    @GET("/v1/common/server_time")
    Single<TimeResponse> serverTimeSingle(@Header(TOKEN_KEY) String token);

    /**
     * Posts a MemSecretConfigParam and expects a MemSecretConfig inside BaseAgiResponse; most /ai
     * paths use that envelope instead of BasePlatformResponse, so callers must unwrap the matching
     * type.
     */
    @POST("/ai/memSecretConfig/getSecretConfig")
    Flowable<BaseAgiResponse<MemSecretConfig>> getMemSecretConfig(@Header(TOKEN_KEY) String token,
                                                                  @Body MemSecretConfigParam memSecretConfigParam);

    /**
     * Lists membership level prices with only the token as input; it is the one /ai call here
     * wrapped in BaseRowResponse rather than BaseAgiResponse, with the list in that wrapper's
     * generic slot.
     */
    @GET("/ai/memLevelPrice/getMemLevelPrice")
    Flowable<BaseRowResponse<List<MemLevelPrice>>> getMemLevelPrice(@Header(TOKEN_KEY) String token);

    /**
     * Looks up the member record for an aid placed in the path; Retrofit percent-encodes the aid
     * into the segment, and a null aid throws IllegalArgumentException while the request is built,
     * before anything is sent.
     */
    @GET("/ai/memMember/getInfoByAid/{aid}")
    Flowable<BaseAgiResponse<MemMember>> getMemMember(@Header(TOKEN_KEY) String token, @Path("aid") String aid);

    /**
     * Reads the default prompt settings; the payload type is PromtDefaultParam, the same class
     * updatePromtDefault sends, so a caller can fetch, edit and post the object back without
     * converting between shapes.
     */
    @GET("/ai/aiService/getPromtDefault")
    Flowable<BaseAgiResponse<PromtDefaultParam>> getPromtDefault(@Header(TOKEN_KEY) String token);

    /**
     * Writes prompt settings back as a PromtDefaultParam body and receives a Boolean inside
     * BaseAgiResponse, which the caller has to inspect in addition to the HTTP status, since a 2xx
     * reply can still carry false.
     */
    @POST("/ai/aiService/updatePromtDefault")
    Flowable<BaseAgiResponse<Boolean>> updatePromtDefault(@Header(TOKEN_KEY) String token, @Body PromtDefaultParam promtDefaultParam);

    /**
     * Uses POST with a VoiceConfigParam body to fetch a VoiceConfigResponse; the request inputs
     * travel in the body rather than the query string, and the result is unwrapped from
     * BaseAgiResponse.
     */
    @POST("/ai/aiService/getVoiceConfig")
    Flowable<BaseAgiResponse<VoiceConfigResponse>> getVoiceConfig(@Header(TOKEN_KEY) String token,
                                                                  @Body VoiceConfigParam voiceConfigParam);

    /**
     * Requests the overview resource with no token, body or parameters, so it targets whatever
     * base URL the serving Retrofit instance was built with. The three custom headers go out as
     * ordinary request headers with value 5000 each, larger than the 3000 used by the Call variant
     * below.
     */
    @GET("/api/overview")
    @Headers({
            "CONNECT_TIMEOUT:5000",
            "READ_TIMEOUT:5000",
            "WRITE_TIMEOUT:5000"
    })
    Flowable<NetPrinterOverviewResponse> getNetPrinterOverview();

    /**
     * Same overview request as getNetPrinterOverview, but as a Call for blocking execute() use,
     * with the CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT header values lowered to 3000; a
     * Call runs only once, so repeated polling needs clone() or a fresh call.
     */
    @GET("/api/overview")
    @Headers({
            "CONNECT_TIMEOUT:3000",
            "READ_TIMEOUT:3000",
            "WRITE_TIMEOUT:3000"
    })
    Call<NetPrinterOverviewResponse> getNetPrinterOverviewSync();

    // 从WechatMsg里获取订单(AI)
    @Headers({
            "CONNECT_TIMEOUT:300000",
            "READ_TIMEOUT:300000",
            "WRITE_TIMEOUT:300000"
    })
    @POST("/ai/aiService/ask")
    Flowable<BaseAgiResponse<List<OrderFromAiParse>>> getAiAsk(@Header(TOKEN_KEY) String token,
                                                               @Header(REQUESTID_KEY) String requestld,
                                                               @Body AiParseOrderParam aiParseOrderParam);

    @Headers({
            "CONNECT_TIMEOUT:300000",
            "READ_TIMEOUT:300000",
            "WRITE_TIMEOUT:300000",
            "Content-Type: application/json"
    })
    @POST("/ai/aiService/ask")
    Flowable<BaseAgiResponse<AiAskByPictureResponse>> getAiAsk(@Header(TOKEN_KEY) String token,
                                                                        @Header(TIMESTAMP_KEY) Long timestamp,
                                                                        @Header(SIGNATURE_KEY) String signature,
                                                                        @Header(REQUESTID_KEY) String requestld,
                                                                        @Body String aiData);

    /**
     * Signed general question with the same header set and raw String body as the signed getAiAsk,
     * posted to askCommon and parsed into AiAskCommonResponse; each ask endpoint takes its own
     * aiData string, so changing the body format here leaves the others untouched.
     */
    @Headers({
            "CONNECT_TIMEOUT:300000",
            "READ_TIMEOUT:300000",
            "WRITE_TIMEOUT:300000",
            "Content-Type: application/json"
    })
    @POST("/ai/aiService/askCommon")
    Flowable<BaseAgiResponse<AiAskCommonResponse>> getAiAskCommon(@Header(TOKEN_KEY) String token,
                                                          @Header(TIMESTAMP_KEY) Long timestamp,
                                                          @Header(SIGNATURE_KEY) String signature,
                                                          @Header(REQUESTID_KEY) String requestld,
                                                          @Body String aiData);

    /**
     * Signed picture question with the same headers, timeouts and String body handling as
     * getAiAskCommon, but posted to askByPicture and parsed into AiAskByPictureResponse, the same
     * payload type as the signed getAiAsk overload, so one parsing path can handle both results.
     */
    @Headers({
            "CONNECT_TIMEOUT:300000",
            "READ_TIMEOUT:300000",
            "WRITE_TIMEOUT:300000",
            "Content-Type: application/json"
    })
    @POST("/ai/aiService/askByPicture")
    Flowable<BaseAgiResponse<AiAskByPictureResponse>> getAiAskByPicture(@Header(TOKEN_KEY) String token,
                                                                        @Header(TIMESTAMP_KEY) Long timestamp,
                                                                        @Header(SIGNATURE_KEY) String signature,
                                                                        @Header(REQUESTID_KEY) String requestld,
                                                                        @Body String aiData);

    @Streaming
    @POST("/ai/aiService/askStream")
    @Headers({
            "Accept: text/event-stream",
            "Cache-Control: no-cache",
            "Connection: keep-alive"
    })
    Call<ResponseBody> getAskStreamCall(@Header(TOKEN_KEY) String token,
                                                       @Body AiParseOrderParam aiParseOrderParam);

    /**
     * Streaming counterpart of getAiAskCommon that takes a typed AiAskCommonParam instead of a
     * signed String, with no timestamp, signature or request id headers; the caller reads the
     * unbuffered event stream from the ResponseBody and must close it when done or on cancel.
     */
    @Streaming
    @POST("/ai/aiService/askCommonStream")
    @Headers({
            "Accept: text/event-stream",
            "Cache-Control: no-cache",
            "Connection: keep-alive"
    })
    Call<ResponseBody> getAskCommonStreamCall(@Header(TOKEN_KEY) String token,
                                              @Body AiAskCommonParam aiAskCommonParam);

    /**
     * Streaming picture question with an AskByPictureParam body and only the token header; it
     * shares the event-stream headers and the same read-and-close duty for the ResponseBody as the
     * other two stream calls.
     */
    @Streaming
    @POST("/ai/aiService/askByPictureStream")
    @Headers({
            "Accept: text/event-stream",
            "Cache-Control: no-cache",
            "Connection: keep-alive"
    })
    Call<ResponseBody> getAskByPictureStreamCall(@Header(TOKEN_KEY) String token,
                                           @Body AskByPictureParam askByPictureParam);

    // AI订单
    @POST("/osp/aiMgr/getOrderListFromWechatMsgV2")
    Flowable<BasePlatformResponse<OrderFromWechatData>>
    getOrderFromWechatMsgV2(@Body OrderFromWechatMsgParam orderFromWechatMsgParam);

    // 获取预扣卡的信息
    @GET("/v1/ticket/prize/detail")
    Flowable<BasePlatformResponse<TicketDetail>> prizeDetail(@Header(TOKEN_KEY) String token,
                                                             @Query("pid") String pid);
    // 获取买家的会员卡的信息
    @POST("/v1/ticket/c_accurate_match")
    Flowable<BasePlatformResponse<TicketDetail>> getMemberCardDetail(@Header(TOKEN_KEY) String token,
                                                                     @Body AidPidParam aidPidParam);
    // 获取商家轮播故事列表
    @GET("/v1/activity/{index}/{pageSize}/c_w_list")
    Flowable<BasePlatformResponse<List<ActivityBrief>>> getCActivityList(@Header(TOKEN_KEY) String token,
                                                                         @Path("index") int index,
                                                                         @Path("pageSize") int pageSize,
                                                                         @Query("type") int type,
                                                                         @Query("activity_mode") Integer activityMode);
    // 查询故事详情
    @GET("/v1/story/{uid}/{sid}/detail")
    Flowable<BasePlatformResponse<StoryDetail>> getStoryDetail(@Header(TOKEN_KEY) String token,
                                                               @Path("uid") String uid,
                                                               @Path("sid") String sid);
    // 生成商家电子券
    @POST("/v1/story/{uid}/c_evoucher")
    Flowable<BasePlatformResponse<List<StoryId>>> cstoryEvoucher(@Header(TOKEN_KEY)String token,
                                                                 @Path("uid")String uid,
                                                                 @Body StoryContentParam storyContentParam);
    // 查询已搜索的用户的授权功能之人的用户列表
    @GET("/v1/users/authority/list")
    Flowable<BasePlatformResponse<List<UserInfoObj>>> listAuthorityUser(@Header(TOKEN_KEY) String token);

    // 用户自己授权一些功能给到其它人
    @PUT("/v1/users/authority")
    Flowable<BasePlatformResponse> authorityUser(@Header(TOKEN_KEY) String token, @Body AuthorityUserParam add);

    // 用户自己取消授权
    @PUT("/v1/users/authority/cancel")
    Flowable<BasePlatformResponse> cancelAuthorityUser(@Header(TOKEN_KEY) String token, @Body AuthorityUserParam cancel);

    // 管理员进行授权
    @PUT("/v1/users/advance")
    Flowable<BasePlatformResponse> advanceVip(@Header(TOKEN_KEY) String token, @Body AdvanceVipParam add);

    // 智能打印，刷新aid信息
    @POST("/osp/pidData/refreshAidInfo")
    Flowable<BasePlatformResponse> refreshAidInfo(@Body RefreshAidInfoParam refreshAidInfoParam);

    // 领取电子券
    @POST("/v1/ticket/{uid}/{pid}/use")
    Flowable<BasePlatformResponse> useTicket(@Header(TOKEN_KEY) String token,
                                             @Path("uid") String uid, @Path("pid") String pid,
                                             @Body UseTicketParam useTicketParam);

    // 获取故事排行
    @GET("/v1/activity/{aid}/{index}/{pageSize}/rank")
    Flowable<RankListResponse> getStoryRank(@Header(TOKEN_KEY) String token,
                                            @Path("aid") String aid,
                                            @Path("index") int index,
                                            @Path("pageSize") int pageSize);

    /**
     * c_ form of getStoryRank with identical path shape and parameters; index and pageSize go into
     * the path as plain ints, so a request with index 2 and pageSize 20 ends in the segments
     * 2/20/c_rank after the aid.
     */
    @GET("/v1/activity/{aid}/{index}/{pageSize}/c_rank")
    Flowable<RankListResponse> getcStoryRank(@Header(TOKEN_KEY) String token,
                                            @Path("aid") String aid,
                                            @Path("index") int index,
                                            @Path("pageSize") int pageSize);

    // 获取排除预扣之后的故事排行
    @GET("/v1/activity/{aid}/{index}/{pageSize}/rank_without_prize")
    Flowable<RankListResponse> rankWithoutPrize(@Header(TOKEN_KEY) String token,
                                                @Path("aid") String aid,
                                                @Path("index") int index,
                                                @Path("pageSize") int pageSize);

    // 按故事查找订单列表
    @GET("/v1/ticket/{aid}/{index}/{pageSize}/story_order")
    Flowable<BasePlatformResponse<List<StatisticsByStoryDetail>>> statisticsByStory(@Header(TOKEN_KEY) String token,
                                                                          @Path("aid") String aid,
                                                                          @Path("index") int index,
                                                                          @Path("pageSize") int pageSize);
    // 获取订单列表
    @GET("/v1/ticket/{sid}/{index}/{pageSize}/story")
    Flowable<ConsumptionDetailResponse> storyUsedList(@Header(TOKEN_KEY) String token,
                                                      @Path("sid") String sid,
                                                      @Path("index") int index,
                                                      @Path("pageSize") int pageSize);

    // 获取用户的消费记录汇总
    @GET("/v1/ticket/{aid}/expiry/sum")
    Flowable<BasePlatformResponse<List<ConsumptionSum>>> consumeSum(@Header(TOKEN_KEY) String token,
                                                                    @Path("aid") String aid);

    /**
     * Pages price consumption records for an aid; type is a boxed Integer query value, so passing
     * null drops it from the URL entirely while any number is sent as type=<n>, letting one method
     * serve both filtered and unfiltered lists.
     */
    @GET("/v1/price/consume/{aid}/{index}/{pageSize}/c_list")
    Flowable<BasePlatformResponse<List<PriceConsumeDetail>>> priceConsumeList(@Header(TOKEN_KEY) String token,
                                                                              @Path("aid") String aid,
                                                                              @Path("index") int index,
                                                                              @Path("pageSize") int pageSize,
                                                                              @Query("type") Integer type);

    @GET("/v1/price/consume/{aid}/{mch_id}/{index}/{pageSize}/c_list_mch")
    Flowable<BasePlatformResponse<List<PriceConsumeDetail>>> priceConsumeListMch(@Header(TOKEN_KEY) String token,
                                                                              @Path("aid") String aid,
                                                                              @Path("mch_id") Long mchId,
                                                                              @Path("index") int index,
                                                                              @Path("pageSize") int pageSize);

    /**
     * Pages one user's consumption records within an aid, with uid added as a path segment between
     * aid and index; the optional type filter behaves as in priceConsumeList and is omitted when
     * null.
     */
    @GET("/v1/price/consume/user/{aid}/{uid}/{index}/{pageSize}/c_list")
    Flowable<BasePlatformResponse<List<PriceConsumeDetail>>> personalPriceConsumeList(@Header(TOKEN_KEY) String token,
                                                                                      @Path("aid") String aid,
                                                                                      @Path("uid") String uid,
                                                                                      @Path("index") int index,
                                                                                      @Path("pageSize") int pageSize,
                                                                                      @Query("type") Integer type);

    // 获取会员卡的消费记录
    @GET("/v1/ticket/{aid}/{index}/{pageSize}/consume")
    Flowable<ConsumptionDetailResponse> consumeList(@Header(TOKEN_KEY) String token,
                                                    @Path("aid") String aid,
                                                    @Path("index") int index,
                                                    @Path("pageSize") int pageSize);

    // 获取会员卡的使用记录
    @GET("/v1/ticket/{aid}/{index}/{pageSize}/used")
    Flowable<ConsumptionDetailResponse> usedList(@Header(TOKEN_KEY) String token,
                                                 @Path("aid") String aid,
                                                 @Path("index") int index,
                                                 @Path("pageSize") int pageSize);

    // 发送记录给某个人
    @POST("/v1/story/{uid}/evoucher")
    Flowable<BasePlatformResponse<List<StoryId>>> storyEvoucher(@Header(TOKEN_KEY)String token,
                                                                @Path("uid")String uid,
                                                                @Body StoryContentParam storyContentParam);

    // 生成临时二维码
    @POST("/api/v1/createwxqrcode")
    Flowable<BasePlatformResponse<CreatewxqrCodeDate>> createwxqrCode(@Header(TOKEN_KEY) String token,
                                   @Query("uid") String uid,
                                   @Query("appid") String appid,
                                   @Body CreatewxqrCodeParam createwxqrCodeParam);

    // 创建收银点
    @POST("/v1/mch/{aid}/c_mch_create")
    Flowable<CreateMchsResponse> cMchCreate(@Header(TOKEN_KEY) String token,
                                        @Path("aid") String activity,
                                        @Body DataMchCreateParam dataMchCreateParam);
    // 创建员工
    @POST("/v1/users/c_account_create")
    Flowable<BasePlatformResponse> cAccountCreate(@Header(TOKEN_KEY) String token,
                                                  @Body AccountCreateParam accountCreateParam);
    // 返回系统账号列表
    @POST("/v1/users/c_account_list")
    Flowable<BasePlatformResponse<List<AccountItem>>> cAccountList(@Header(TOKEN_KEY) String token,
                                                                   @Body AccountListParam accountListParam);
    // 编辑员工账号
    @PUT("/v1/users/c_account_update")
    Flowable<BasePlatformResponse> cAccountUpdate(@Header(TOKEN_KEY) String token,
                                                  @Body AccountCreateParam accountCreateParam);
    // 删除系统账号
    @HTTP(method = "DELETE", path = "/v1/users/c_account_del", hasBody = true)
    Flowable<BasePlatformResponse> cAccountDel(@Header(TOKEN_KEY) String token,
                                               @Body AccountCreateParam accountCreateParam);
    // 员工登录
    @POST(HTTP_API_NAME_STAFF_LOGIN)
    Call<BasePlatformResponse<AccountLoginItem>> cAccountLoginSync(@Body AccountLoginParam accountLoginParam);

    /**
     * Reactive twin of cAccountLoginSync on the same path and body; use this one from RxJava
     * chains and the Sync one from code that blocks on execute().
     */
    @POST(HTTP_API_NAME_STAFF_LOGIN)
    Flowable<BasePlatformResponse<AccountLoginItem>> cAccountLogin(@Body AccountLoginParam accountLoginParam);

    /**
     * Creates a d_ family account with the same AccountCreateParam body that the c_ account
     * create, update and delete calls use; the response is a raw BasePlatformResponse, so only the
     * envelope, not a typed payload, comes back.
     */
    @POST("/v1/users/d_account_create")
    Flowable<BasePlatformResponse> dAccountCreate(@Header(TOKEN_KEY) String token,
                                                  @Body AccountCreateParam accountCreateParam);
    // 员工登录
    @POST(HTTP_API_NAME_D_STAFF_LOGIN)
    Call<BasePlatformResponse<AccountLoginItem>> dAccountLoginSync(@Body AccountLoginParam accountLoginParam);

    /**
     * Reactive twin of dAccountLoginSync, posting the same AccountLoginParam to the d_ login path
     * without a token header.
     */
    @POST(HTTP_API_NAME_D_STAFF_LOGIN)
    Flowable<BasePlatformResponse<AccountLoginItem>> dAccountLogin(@Body AccountLoginParam accountLoginParam);

    // 员工修改
    @PUT("/v1/users/{uid}/c_staff_setting")
    Flowable<BasePlatformResponse> cStaffSetting(@Header(TOKEN_KEY) String token,
                                                 @Path("uid") String uid, @Body ClerkItem clerkItem);
    // 查到相关联的agencyid
    @GET ("/v1/public/c_agency_info")
    Flowable<BasePlatformResponse<AgencyItem>> cAgencyInfo(@Header(TOKEN_KEY) String token,
                                                           @Query("agency_id") String agency_id,
                                                           @Query("t") String t,
                                                           @Query("s") String s);
    // 创建收银项目
    @POST("/v1/activity/{uid}/c_create_a")
    Flowable<ActivityIdListResponse> createCAActivity(@Header(TOKEN_KEY) String token,
                                                      @Path("uid") String uid,
                                              @Body CreateActivitysParam cap);

    /**
     * Queries profit-sharing receivers for a merchant; mchId is a boxed Long query value, so null
     * leaves mch_id out of the URL rather than sending an empty value.
     */
    @GET("/v1/mch/c_wx_profitsharing_query")
    Flowable<BasePlatformResponse<List<ProfitSharingParty>>> cWxProfitSharingQuery(@Header(TOKEN_KEY) String token,
                                                                                   @Query("mch_id") Long mchId);

    // 修改收银项目
    @PUT("/v1/activity/{aid}/c_update")
    Flowable<BasePlatformResponse> modifyCActivity(@Header(TOKEN_KEY) String token,
                                                  @Path("aid") String aid,
                                                  @Body ModifyActivityParam modifyActivityParam);
    // 删除收银项目
    @DELETE("/v1/activity/del")
    Flowable<BasePlatformResponse> deleteActivity(@Header(TOKEN_KEY) String token,
                                                  @Query("aid") String aid);


    //1、操作关联的等级或者删除关联的等级,就是最主要的一个接口（联账）
    @PUT("/v1/card/c_operator_change")
    Flowable<BasePlatformResponse> cOperatorChange(@Header(TOKEN_KEY) String token,@Body OperatorChangeParam change);
    //2、发行电子卡、充次卡接口（充值）
    @POST("/v1/card/{pid}/expiry/c_add")
    Flowable<RechargeResponse> cardAdd(@Header(TOKEN_KEY) String token,@Path("pid") String pid, @Body CardAddMinusParam param);

    /**
     * Merchant-scoped form of cardAdd that adds mch_id as a path segment after pid; both pid and
     * mchId must be non-null or Retrofit throws while building the request, and the same
     * CardAddMinusParam body as cardAdd is reused.
     */
    @POST("/v1/card/{pid}/{mch_id}/expiry/c_add_mch")
    Flowable<RechargeResponse> cardAddMch(@Header(TOKEN_KEY) String token, @Path("pid") String pid,
                                          @Path("mch_id") Long mchId, @Body CardAddMinusParam param);
    //3、扣次卡（电子码或者电子券），折扣卡积分，余额卡扣款接口
    @POST("/v1/card/{pid}/expiry/c_minus")
    Flowable<RechargeResponse> cardMinus(@Header(TOKEN_KEY) String token,@Path("pid") String pid, @Body CardAddMinusParam param);

    /**
     * Merchant variant of cardMinus; unlike cardAddMch it has no mch_id path segment, so any
     * merchant identification must travel inside the CardAddMinusParam body.
     */
    @POST("/v1/card/{pid}/expiry/c_minus_mch")
    Flowable<RechargeResponse> cardMinusMch(@Header(TOKEN_KEY) String token, @Path("pid") String pid, @Body CardAddMinusParam param);

    // 混合充值
    @POST("/v1/card/{pid}/expiry/c_mix_add")
    Flowable<RechargeResponse> cMixAdd(@Header(TOKEN_KEY) String token, @Path("pid") String pid, @Body CardAddMinusParam param);

    /**
     * Second mixed recharge path, taking the same pid and CardAddMinusParam as cMixAdd and
     * returning the same RechargeResponse; the two differ only in the final path segment, so
     * choosing between them is left to the caller.
     */
    @POST("/v1/card/{pid}/expiry/c_mix_add2")
    Flowable<RechargeResponse> cMixAdd2(@Header(TOKEN_KEY) String token, @Path("pid") String pid, @Body CardAddMinusParam param);

    // 混合扣款
    @POST("/v1/card/{pid}/expiry/c_mix_minus")
    Flowable<RechargeResponse> cMixMinus(@Header(TOKEN_KEY) String token, @Path("pid") String pid, @Body CardAddMinusParam param);
    //5、退款接口，不退余额
    @POST("/v1/card/{pid}/expiry/c_refund")
    Flowable<RechargeResponse> cardRefund(@Header(TOKEN_KEY) String token, @Path("pid") String pid, @Body CardRefundParam param);

    /**
     * Merchant variant of cardRefund with the same pid path and CardRefundParam body; like
     * cardMinusMch it adds no mch_id segment and keeps the URL shape of the plain refund.
     */
    @POST("/v1/card/{pid}/expiry/c_refund_mch")
    Flowable<RechargeResponse> cardRefundMch(@Header(TOKEN_KEY) String token, @Path("pid") String pid, @Body CardRefundParam param);
    //4、重命名或者编辑卡
    @PUT("/v1/ticket/{pid}/c_crename")
    Flowable<BasePlatformResponse> cardRename(@Header(TOKEN_KEY)String token,@Path("pid") String pid, @Body CardUserParam param);

    //在加钱的时候奖励积分
    @PUT("/v1/card/{pid}/c_reward_add")
    Flowable<CardRewardResponse> cardRewardAdd(@Header(TOKEN_KEY)String token,@Path("pid") String pid, @Body CardRewardMinusParam param);

    //扣钱的时候奖励积分
    @PUT("/v1/card/{pid}/c_reward_minus")
    Flowable<CardRewardResponse> cardRewardMinus(@Header(TOKEN_KEY)String token,@Path("pid") String pid, @Body CardRewardMinusParam param);

    // 关联卡数据
    @POST("/v1/activity/c_data_connection")
    Flowable<BasePlatformResponse> cDataConnection(@Header(TOKEN_KEY) String token,
                                                   @Body CardConnectionParam cardConnectionParam);

    // 转移卡数据
    @POST("/v1/activity/c_data_transfer")
    Flowable<BasePlatformResponse<List<ConsumptionDetail>>> cDataTransfer(@Header(TOKEN_KEY) String token,
                                                                          @Body CardTransferParam cardTransferParam);

    // 分页查询消费记录 && mch_id = 0或者null表示总店
    @GET("/v1/ticket/{aid}/{index}/{pageSize}/c_consume")
    Flowable<ConsumptionDetailResponse> cconsumeList(@Header(TOKEN_KEY)String token,
                                                    @Path("aid") String aid,
                                                    @Path("index") int index,
                                                    @Path("pageSize") int pageSize,
                                                    @Query("mch_id") Long mchId,
                                                    @Query("mch_mode") Integer mchMode);

    // 分页查询欠款消费记录
    @GET("/v1/ticket/{aid}/{index}/{pageSize}/c_consume_credit")
    Flowable<ConsumptionDetailResponse> cConsumeCredit(@Header(TOKEN_KEY) String token,
                                                       @Path("aid") String aid,
                                                       @Path("index") int index,
                                                       @Path("pageSize") int pageSize);

    // 添加项目
    @POST("/v1/activity/{aid}/c_a_create")
    Flowable<CreateItemsResponse> addProject(@Header(TOKEN_KEY)String token,
                                             @Path("aid") String aid,
                                             @Body DataAddProjectParam addProjectParam);

    // 修改项目
    @PUT("/v1/activity/c_item_update")
    Flowable<BasePlatformResponse> updateProject(@Header(TOKEN_KEY)String token,
                                             @Body DataAddProjectParam addProjectParam);

    // 删除项目
    @DELETE("/v1/activity/{aid}/{item_id}/c_a_del")
    Flowable<BasePlatformResponse> delProject(@Header(TOKEN_KEY) String token,
                                              @Path("aid") String aid,
                                              @Path("item_id") String itemId);

    // 查询项目
    @GET("/v1/activity/{aid}/c_a_query")
    Flowable<BasePlatformResponse<List<ItemInfo>>> getAQuery(@Header(TOKEN_KEY)String token,
                                                             @Path("aid") String aid);
    // 查询项目
    @GET("/v1/activity/{aid}/c_a_query")
    Single<BasePlatformResponse<List<ItemInfo>>> getAQuerySingle(@Header(TOKEN_KEY)String token,
                                                             @Path("aid") String aid);
    // 修改项目的收银商家
    @PUT("/v1/activity/{aid}/c_setsubmchid")
    Flowable<BasePlatformResponse> csetsubmchid(@Header(TOKEN_KEY)String token,
                                               @Path("aid") String aid,
                                               @Body SetsubmchidParam setsubmchidParam);
    // 设置收银key
    @POST("/v1/card/c_setappidkey")
    Flowable<BasePlatformResponse> csetAppidkey(@Header(TOKEN_KEY)String token,
                                               @Body SetAppidKeyParam setAppidKeyParam);

    // 查询收银key
    @GET("/v1/card/{aid}/c_query_appid")
    Flowable<BasePlatformResponse<List<AppidItem>>> cQueryAppid(@Header(TOKEN_KEY)String token,
                                                                @Path("aid") String aid,
                                                                @Query("uid") String uid,
                                                                @Query("auth") String auth,
                                                                @Query("t") Long timeSeconds);
    // 设置门店id
    @POST("/v1/card/{aid}/c_set_appid")
    Flowable<BasePlatformResponse> csetAppid(@Header(TOKEN_KEY)String token,
                                             @Path("aid") String aid,
                                             @Body SetAppidParam setAppidParam);
    // 开启活动
    @PUT("/v1/activity/{aid}/c_a_open")
    Flowable<BasePlatformResponse> cOpen(@Header(TOKEN_KEY) String token,
                                        @Path("aid") String aid,
                                        @Body COpenParam cOpenParam);

    // 查询活动详情
    @GET("/v1/activity/{aid}/c_detail")
    Flowable<BasePlatformResponse<ActivityBrief>> cDetail(@Header(TOKEN_KEY) String token,
                                             @Path("aid") String aid);

    // 查看项目的充值优惠设定
    @GET("/v1/activity/{aid}/c_rechargeyh_query")
    Flowable<BasePlatformResponse<List<RechargeyhItem>>> crechargeyhQuery(@Header(TOKEN_KEY) String token,
                                                                          @Path("aid") String aid);
    // 查看收银商户
    @GET ("/v1/order/{aid}/c_mch_query_a")
    Flowable<BasePlatformResponse<List<SubShopInfo>>> cMchQueryA(@Header(TOKEN_KEY) String token,
                                                                 @Path("aid") String aid);

    // 查看收银商户的充值优惠设定
    @GET ("/v1/order/{mch_id}/c_mch_rechargeyh_query")
    Flowable<BasePlatformResponse<List<MchRechargeyhItem>>> cMchRechargeyhQuery(@Header(TOKEN_KEY) String token,
                                                                 @Path("mch_id") String mch_id);
    // 查看收银商户  正确列表
    @GET ("/v1/order/{aid}/{index}/{pageSize}/c_mch_query")
    Flowable<BasePlatformResponse<List<SubShopInfo>>> cMchQuery(@Header(TOKEN_KEY) String token,
                                                                @Path("aid") String aid,
                                                                @Path("index") int index,
                                                                @Path("pageSize") int pageSize);
    // 查看收银商户信息
    @GET ("/v1/order/{mid}/c_mch_info_query")
    Flowable<BasePlatformResponse<MchLocationInfo>> cMchInfoQuery(@Header(TOKEN_KEY) String token,
                                                                @Path("mid") Long mid);
    // 修改收银商户信息
    @PUT ("/v1/mch/{mid}/c_mch_update")
    Flowable<BasePlatformResponse> cMchUpdate(@Header(TOKEN_KEY) String token,
                                                  @Path("mid") Long mid,
                                                  @Body MchCreateParam mchInfo);
    // 删除收银商户信息
    @DELETE ("/v1/mch/{mid}/c_mch_delete")
    Flowable<BasePlatformResponse> cMchDelete(@Header(TOKEN_KEY) String token,
                                              @Path("mid") Long mid);

    // 收银 获取订单列表 根据商家分
    @GET ("/v1/order/{aid}/{mch_id}/{index}/{pageSize}/c_orderquery_mch")
    Flowable<BasePlatformResponse<List<OrderRecord>>> cOrderQueryMch(@Header(TOKEN_KEY) String token,
                                                                     @Path("aid") String aid,
                                                                     @Path("mch_id") Long mchId,
                                                                     @Path("index") int index,
                                                                     @Path("pageSize") int pageSize,
                                                                     @Query("order_status") String orderStatus,
                                                                     @Query("note1") String note1);

    // 收银 搜索订单
    @GET ("/v1/order/{aid}/{index}/{pageSize}/c_ordersearch_mch")
    Flowable<BasePlatformResponse<List<OrderRecord>>> cOrderSearchMch(@Header(TOKEN_KEY) String token,
                                                                      @Path("aid") String aid,
                                                                      @Path("index") int index,
                                                                      @Path("pageSize") int pageSize,
                                                                      @Query("key") String key,
                                                                      @Query("mch_id") Long mchId);

    // 收银 获取订单列表 根据商家分
    @GET ("/v1/order/{aid}/{mch_id}/c_orderquery_debt_mch")
    Flowable<OrderRecordStaResponse> cOrderQueryDebtMch(@Header(TOKEN_KEY) String token,
                                                                     @Path("aid") String aid,
                                                                     @Path("mch_id") Long mchId,
                                                                     @Query("order_status") String orderStatus,
                                                                     @Query("date1") Long date1,
                                                                     @Query("date2") Long date2);
    // 收银 根据商家获取订单列表统计
    @GET ("/v1/order/{aid}/{mch_id}/c_orderquery_sta_mch")
    Flowable<BasePlatformResponse<List<OrderRecord>>> cOrderQueryStaMch(@Header(TOKEN_KEY) String token,
                                                                     @Path("aid") String aid,
                                                                     @Path("mch_id") Long mchId,
                                                                     @Query("order_status") String orderStatus,
                                                                     @Query("note1") String note1,
                                                                     @Query("date1") Long date1,
                                                                     @Query("date2") Long date2);
    // 收银 获取订单同步列表
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/c_order_sync")
    @Headers({
            "CONNECT_TIMEOUT:60000",
            "READ_TIMEOUT:60000",
            "WRITE_TIMEOUT:60000"
    })
    Flowable<OrderRecordResponse> cOrderSync(@Header(TOKEN_KEY) String token,
                                             @Path("aid") String aid,
                                   @Path("mch_id") Long mchId,
                                   @Path("index") int index,
                                   @Path("pageSize") int pageSize,
                                   @Query("anchor") Long anchor);

    // 收银 修改订单状态
    @Headers({
            "CONNECT_TIMEOUT:60000",
            "READ_TIMEOUT:60000",
            "WRITE_TIMEOUT:60000"
    })
    @PUT("/{aid}/{mch_id}/c_orderstatus_modify")
    Flowable<BasePlatformResponse> cOrderStatusModify(@Header(TOKEN_KEY) String token,
                                                      @Path("aid") String aid,
                                                      @Path("mch_id") String mchId,
                                                      @Body OrderStatusModifyParam orderStatusModifyParam);

    // 获取订单同步列表
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/c_pid_sync")
    Flowable<ConsumptionDetailResponse> cPidSync(@Header(TOKEN_KEY) String token,
                                   @Path("aid") String aid,
                                   @Path("mch_id") Long mchId,
                                   @Path("index") int index,
                                   @Path("pageSize") int pageSize,
                                   @Query("anchor") Long anchor);

    // 获取故事查询订单
    @GET ("/v1/order/{aid}/{index}/{pageSize}/c_orderquery")
    Flowable<BasePlatformResponse<List<OrderRecord>>> cOrderQuery(@Header(TOKEN_KEY) String token,
                                                                @Path("aid") String aid,
                                                                @Path("index") int index,
                                                                @Path("pageSize") int pageSize,
                                                                @Query("order_status") Integer orderStatus);
    // 获取同步员工信息
    @GET ("/v1/order/{mid}/c_mch_member_query")
    Flowable<BasePlatformResponse<List<ClerkItem>>> cMchMemberQuery(@Header(TOKEN_KEY) String token,
                                                                  @Path("mid") Long mchId,
                                                                  @Query("uid") String uid,
                                                                  @Query("staff_auth_level") String staffAuthLevel);

    // 店内优化 充值与欠费
    @GET ("/v1/price/consume/admin/{aid}/{index}/{pageSize}/c_list")
    Flowable<BasePlatformResponse<List<PriceConsumeDetail>>> writeOffPriceConsumeList(@Header(TOKEN_KEY) String token,
                                                                  @Path("aid") String aid,
                                                                  @Path("index") int index,
                                                                  @Path("pageSize") int pageSize,
                                                                  @Query("uid") String uid);
    // 店内优化 充值统计1
    @GET ("/v1/price/consume/admin/{aid}/c_recharge1_sta")
    Flowable<Recharge1StaResponse> cRecharge1Sta(@Header(TOKEN_KEY) String token,
                                                 @Path("aid") String aid,
                                                 @Query("date1") Long date1,
                                                 @Query("date2") Long date2,
                                                 @Query("uid") String uid,
                                                 @Query("auth") String auth,
                                                 @Query("t") Long timeSeconds
    );

    // 店内优化 充值统计2
    @GET ("/v1/price/consume/admin/{aid}/c_recharge2_sta")
    Flowable<Recharge2StaResponse> cRecharge2Sta(@Header(TOKEN_KEY) String token,
                                                 @Path("aid") String aid,
                                                 @Query("date1") Long date1,
                                                 @Query("date2") Long date2,
                                                 @Query("uid") String uid,
                                                 @Query("auth") String auth,
                                                 @Query("t") Long timeSeconds
    );

    // 退款统计
    @GET ("/v1/price/consume/admin/{aid}/c_refund_sta")
    Flowable<RefundStaResponse> cRefundSta(@Header(TOKEN_KEY) String token,
                                                 @Path("aid") String aid,
                                                 @Query("date1") Long date1,
                                                 @Query("date2") Long date2,
                                                 @Query("uid") String uid,
                                                 @Query("auth") String auth,
                                                 @Query("t") Long timeSeconds
    );

    // 店内优化 消费统计
    @GET ("/v1/price/consume/admin/{aid}/c_cousume_sta")
    Flowable<ConsumeStaResponse> cConsumeSta(@Header(TOKEN_KEY) String token,
                                             @Path("aid") String aid,
                                             @Query("date1") Long date1,
                                             @Query("date2") Long date2,
                                             @Query("uid") String uid,
                                             @Query("auth") String auth,
                                             @Query("t") Long timeSeconds
                                                 );
    // 店内优化 充值统计 by商家
    @GET ("/v1/price/consume/admin/{aid}/c_recharge1_sta_mch")
    Flowable<Recharge1StaMchResponse> cRecharge1StaMch(@Header(TOKEN_KEY) String token,
                                                       @Path("aid") String aid,
                                                       @Query("date1") Long date1,
                                                       @Query("date2") Long date2,
                                                       @Query("uid") String uid,
                                                       @Query("auth") String auth,
                                                       @Query("t") Long timeSeconds
    );

    // 店内优化 消费统计 by商家到店
    @GET ("/v1/price/consume/admin/{aid}/c_cousume_sta_a")
    Flowable<ConsumeStaMchResponse> cConsumeStaA(@Header(TOKEN_KEY) String token,
                                                 @Path("aid") String aid,
                                                 @Query("date1") Long date1,
                                                 @Query("date2") Long date2,
                                                 @Query("uid") String uid,
                                                 @Query("auth") String auth,
                                                 @Query("t") Long timeSeconds
                                                 );

    // 店内优化 消费统计 by商家外卖
    @GET ("/v1/price/consume/admin/{aid}/c_cousume_sta_b")
    Flowable<ConsumeStaMchResponse> cConsumeStaB(@Header(TOKEN_KEY) String token,
                                                 @Path("aid") String aid,
                                                 @Query("date1") Long date1,
                                                 @Query("date2") Long date2,
                                                 @Query("uid") String uid,
                                                 @Query("auth") String auth,
                                                 @Query("t") Long timeSeconds
    );

    // 新增卡统计
    @GET ("/v1/order/c_newpid_sta")
    Flowable<NewPidStaMchResponse> cNewpidSta(@Header(TOKEN_KEY) String token,
                                              @Query("aid") String aid,
                                              @Query("date1") Long date1,
                                              @Query("date2") Long date2,
                                              @Query("data") String data);

    // 店内优化 分账
    @GET ("/v1/order/c_orderquery_profitsharing")
    Flowable<OrderProfitsharingResponse> cOrderqueryProfitsharing(@Header(TOKEN_KEY) String token,
                                                                  @Query("aid") String aid,
                                                                  @Query("date1") Long date1,
                                                                  @Query("date2") Long date2,
                                                                  @Query("merchant_name") String merchantName,
                                                                  @Query("uid") String uid
                                                                  );

    // 店内优化 分账
    @GET ("/v1/order/c_orderquery_profitsharing")
    Flowable<BasePlatformResponse<List<OrderRecord>>> cOrderqueryProfitsharing2(@Header(TOKEN_KEY) String token,
                                                                              @Query("aid") String aid,
                                                                              @Query("date1") Long date1,
                                                                              @Query("date2") Long date2,
                                                                              @Query("merchant_name") String merchantName,
                                                                              @Query("uid") String uid
    );

    // 店内优化 分账统计
    @GET ("/v1/order/c_profitsharing_sta")
    Flowable<ProfitsharingStaResponse> cProfitsharingSta(@Header(TOKEN_KEY) String token,
                                                         @Query("aid") String aid,
                                                         @Query("date1") Long date1,
                                                         @Query("date2") Long date2,
                                                         @Query("mch_list") String mch_list

    );

    // 店内优化 获取商品列表同步
    @GET ("/v1/order/{mch_id}/{index}/{pageSize}/c_goods_sync")
    Flowable<GoodsItemResponse> cGoodsSync(@Header(TOKEN_KEY) String token,
                                           @Path("mch_id") Long mchId,
                                                               @Path("index") int index,
                                                               @Path("pageSize") int pageSize,
                                                               @Query("anchor") Long anchor);

    // 商品排序重新
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/c_sorted_re")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Call<GoodsSortResponse> cSortedReSync(@Header(TOKEN_KEY) String token,
                                       @Path("aid") String aid,
                                       @Path("mch_id") Long mchId,
                                       @Path("index") int index,
                                       @Path("pageSize") int pageSize,
                                       @Query("status") int status);

    // 商品排序
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/c_sorted_sync")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Flowable<GoodsSortResponse> cSortedSync(@Header(TOKEN_KEY) String token,
                                            @Path("aid") String aid,
                                       @Path("mch_id") Long mchId,
                                       @Path("index") int index,
                                       @Path("pageSize") int pageSize,
                                       @Query("anchor") Long anchor);

    // 更新实体店的商品排序
    @Headers({
            "CONNECT_TIMEOUT:10000",
            "READ_TIMEOUT:10000",
            "WRITE_TIMEOUT:10000"})
    @POST("v1/order/c_sorted_update")
    Flowable<BasePlatformResponse> cSortedUpdate(@Header(TOKEN_KEY) String token,
                                           @Body GoodsSortParam goodsSortParam);

    // 更新实体店的多商品排序，默认返回的是类别列表，非直接商品列表
    @POST("v1/order/c_sorted_list")
    Flowable<BasePlatformResponse<List<GoodsSort>>> cSortedList(@Header(TOKEN_KEY) String token,
                                                                @Body SortListParam goodsSortParam);

    // 商品销量统计 时间为0表示不带
    @GET ("/v1/order/c_goods_query")
    Flowable<BasePlatformResponse<List<GoodsNumTotal>>> cGoodsQuery(@Header(TOKEN_KEY) String token,
                                           @Query("aid") String aid,
                                           @Query("mch_id") Long mch_id,
                                           @Query("data") String data);

    // 店内优化 加钱  用mch_id来区分是否总店的账户，
    @POST("/v1/order/c_goods_add")
    Flowable<BasePlatformResponse<List<MidBalance>>>
    cGoodsAdd(@Header(TOKEN_KEY) String token,
                                    @Body GoodsAddMinusParam goodsAddMinusParam);

    // 店内优化 减钱
    @POST("/v1/order/c_goods_minus")
    Flowable<BasePlatformResponse<List<MidBalance>>>
    cGoodsMinus(@Header(TOKEN_KEY) String token,
             @Body GoodsAddMinusParam goodsAddMinusParam);

    // 店内优化 创建订单
    @POST("/v1/order/c_createorder")
    Flowable<CreateOrderResponse> cCreateorder(@Header(TOKEN_KEY) String token,
                                               @Body CreateOrderParam goodsAddMinusParam);

    // 店内优化 创建预订单
    @POST("/v1/order/c_pre_createorder")
    Flowable<CreateOrderResponse> cPreCreateorder(@Header(TOKEN_KEY) String token,
                                               @Body CreateOrderParam goodsAddMinusParam);

    // 店内优化 创建预订单
    @POST("/v1/order/c_pre_createorder_a")
    Flowable<CreateOrderResponse> cPreCreateorderA(@Header(TOKEN_KEY) String token,
                                               @Body CreateOrderParam goodsAddMinusParam);

    // 店内优化 创建订单扣钱
    @POST("/v1/order/c_createorder_minus")
    Flowable<CreateorderMinusResponse> cCreateorderMinus(@Header(TOKEN_KEY) String token,
                                               @Body CreateOrderMinusParam goodsAddMinusParam);

    // 店内优化 快速新建商家&订单
    @POST("/v1/order/c_createorder_a_mch_bat")
    Flowable<BasePlatformResponse<List<OrderNoAndId>>> cCreateorderAMchBat(@Header(TOKEN_KEY) String token,
                                                                           @Body CreateOrderMchBatParam goodsAddMinusParam);

    // 店内优化 批量新建订单
    @POST("/v1/order/c_createorder_mch_bat")
    Flowable<BasePlatformResponse<List<OrderNoAndId>>> cCreateorderMchBat(@Header(TOKEN_KEY) String token,
                                                                          @Body CreateOrderMchBatParam goodsAddMinusParam);

    /**
     * Creates a merchant order from a CreateOrderMinusMchParam and returns
     * CreateorderMinusResponse; this and the next three _mch order calls share that body and
     * response type, so one param object can be routed to plain, pre-order, minus or add creation
     * just by choosing the method.
     */
    @POST("/v1/order/c_createorder_a_mch")
    Flowable<CreateorderMinusResponse> cCreateOrderAMch(@Header(TOKEN_KEY) String token,
                                                       @Body CreateOrderMinusMchParam goodsAddMinusParam);

    // 店内优化 创建预订单
    @POST("/v1/order/c_pre_createorder_a_mch")
    Flowable<CreateorderMinusResponse> cPreCreateOrderAMch(@Header(TOKEN_KEY) String token,
                                                          @Body CreateOrderMinusMchParam goodsAddMinusParam);

    // 店内优化 创建订单扣钱
    @POST("/v1/order/c_createorder_minus_mch")
    Flowable<CreateorderMinusResponse> cCreateOrderMinusMch(@Header(TOKEN_KEY) String token,
                                               @Body CreateOrderMinusMchParam goodsAddMinusParam);

    // 店内优化 创建订单加钱
    @POST("/v1/order/c_createorder_mch")
    Flowable<CreateorderMinusResponse> cCreateOrderMch(@Header(TOKEN_KEY) String token,
                                               @Body CreateOrderMinusMchParam goodsAddMinusParam);

    // 店内优化 快速新建商家&订单-混合 创建订单加钱
    @Headers({
            "CONNECT_TIMEOUT:120000",
            "READ_TIMEOUT:120000",
            "WRITE_TIMEOUT:120000"
    })
    @POST("/v1/order/c_createorder_a_mch_mix")
    Flowable<CreateorderMinusResponse> cCreateOrderAMchMix(@Header(TOKEN_KEY) String token,
                                                           @Body CreateOrderMchMixParam goodsAddMinusParam);

    // 快速新建商家&订单-混合 创建订单加钱 （带支付）
    @POST("/v1/order/c_createorder_a_mch_mix_a")
    Flowable<CreateorderMinusResponse> cCreatePaymentOrderAMchMix(@Header(TOKEN_KEY) String token,
                                                                  @Body CreateOrderMchMixParam goodsAddMinusParam);

    // 店内优化 快速新建商家&订单-混合 创建订单加钱
    @Headers({
            "CONNECT_TIMEOUT:120000",
            "READ_TIMEOUT:120000",
            "WRITE_TIMEOUT:120000"
    })
    @POST("/v1/order/c_createorder_mch_mix")
    Flowable<CreateorderMinusResponse> cCreateOrderMchMix(@Header(TOKEN_KEY) String token,
                                                           @Body CreateOrderMchMixParam goodsAddMinusParam);

    // 快速新建商家&订单-混合 创建订单加钱 （带支付）
    @POST("/v1/order/c_createorder_mch_mix_a")
    Flowable<CreateorderMinusResponse> cCreatePaymentOrderMchMix(@Header(TOKEN_KEY) String token,
                                                          @Body CreateOrderMchMixParam goodsAddMinusParam);

    // 混合 创建订单
    @Headers({
            "CONNECT_TIMEOUT:120000",
            "READ_TIMEOUT:120000",
            "WRITE_TIMEOUT:120000"
    })
    @POST("/v1/order/d_createorder_mch_mix")
    Flowable<CreateorderMinusResponse> dCreateOrderMchMix(@Header(TOKEN_KEY) String token,
                                                          @Body DCreateOrderMchMixParam goodsAddMinusParam);

    // 管理员创建商家
    @POST("/v1/admin/admin_createmchid")
    Flowable<CreateMchResponse> adminCreatemchid(@Header(TOKEN_KEY) String token,
                                                           @Body CreateMchParam createOrderParam);
    // 管理员只查商家拉倒
    @GET("/v1/order/{index}/{pageSize}/admin_mch_query")
    Flowable<BasePlatformResponse<List<AdminMchQueryData>>> adminMchQuery(@Header(TOKEN_KEY) String token,
                                                                          @Path("index") int index,
                                                                          @Path("pageSize") int pageSize,
                                                                          @Query("uid_creator") String uidCreator);
    // 修改订单
    @PUT("/v1/order/{order_id}/c_ordermodify_mch")
    Flowable<BasePlatformResponse> cOrderModifyMch(@Header(TOKEN_KEY) String token, @Path("order_id") String order_id,
                                                       @Body OrderModifyMchParam orderModifyMchParam);

    // 混合版修改订单
    @PUT("/v1/order/{order_id}/c_ordermodify_mch_mix")
    Flowable<BasePlatformResponse> cOrderModifyMchMix(@Header(TOKEN_KEY) String token, @Path("order_id") String order_id,
                                                   @Body OrderModifyMchMixParam orderModifyMchParam);

    // 混合版修改订单
    @Headers({
            "CONNECT_TIMEOUT:120000",
            "READ_TIMEOUT:120000",
            "WRITE_TIMEOUT:120000"
    })
    @PUT("/v1/order/{order_id}/d_ordermodify_mch_mix")
    Flowable<BasePlatformResponse> dOrderModifyMchMix(@Header(TOKEN_KEY) String token, @Path("order_id") String order_id,
                                                      @Body OrderModifyMchMixParam orderModifyMchParam);

    // 修改订单状态
    @Headers({
            "CONNECT_TIMEOUT:60000",
            "READ_TIMEOUT:60000",
            "WRITE_TIMEOUT:60000"
    })
    @PUT("/{aid}/{mch_id}/d_orderstatus_modify")
    Flowable<BasePlatformResponse> dOrderStatusModify(@Header(TOKEN_KEY) String token,
                                                      @Path("aid") String aid,
                                                      @Path("mch_id") String mchId,
                                                      @Body DOrderStatusModifyParam orderStatusModifyParam);

    // 获取订单同步列表
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/d_order_sync")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Flowable<Server.ResponseOrder> dOrderSync(@Header(TOKEN_KEY) String token,
                                              @Path("aid") String aid,
                                              @Path("mch_id") Long mchId,
                                              @Path("index") int index,
                                              @Path("pageSize") int pageSize,
                                              @Query("anchor") Long anchor);

    // 商品排序同步
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/d_sorted_sync")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Flowable<Server.ResponseSortedList> dSortedSync(@Header(TOKEN_KEY) String token,
                                                    @Path("aid") String aid,
                                                    @Path("mch_id") Long mchId,
                                                    @Path("index") int index,
                                                    @Path("pageSize") int pageSize,
                                                    @Query("anchor") Long anchor);

    // 更新实体店的商品排序
    @POST("v1/order/d_sorted_update")
    Flowable<BasePlatformResponse> dSortedUpdate(@Header(TOKEN_KEY) String token,
                                                 @Body DGoodsSortParam goodsSortParam);

    // 部分退款
    @Headers({
            "CONNECT_TIMEOUT:120000",
            "READ_TIMEOUT:120000",
            "WRITE_TIMEOUT:120000"
    })
    @PUT("/v1/order/{order_id}/e_ordermodify_mch_mix")
    Flowable<BasePlatformResponse> eOrderModifyMchMix(@Header(TOKEN_KEY) String token, @Path("order_id") String order_id,
                                                      @Body EOrderModifyMchMixParam orderModifyMchParam);

    // 获取订单同步列表
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/e_order_sync")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Flowable<OrderRecordResponse> eOrderSync(@Header(TOKEN_KEY) String token,
                                             @Path("aid") String aid,
                                             @Path("mch_id") Long mchId,
                                             @Path("index") int index,
                                             @Path("pageSize") int pageSize,
                                             @Query("anchor") Long anchor);

    // 客户端加订单获取订单同步列表
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/f_order_sync")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Call<OrderRecordResponse> fOrderSyncSync(@Header(TOKEN_KEY) String token,
                                             @Path("aid") String aid,
                                             @Path("mch_id") Long mchId,
                                             @Path("index") int index,
                                             @Path("pageSize") int pageSize,
                                             @Query("anchor") Long anchor,
                                             @Query("end_time") Long endTtme);

    // 获取商家商品列表排序
    @GET ("/{aid}/{mch_id}/{index}/{pageSize}/e_sorted_sync")
    @Headers({
            "CONNECT_TIMEOUT:45000",
            "READ_TIMEOUT:45000",
            "WRITE_TIMEOUT:45000"
    })
    Call<GoodsSortResponse> eSortedSyncSync(@Header(TOKEN_KEY) String token,
                                          @Path("aid") String aid,
                                          @Path("mch_id") Long mchId,
                                          @Path("index") int index,
                                          @Path("pageSize") int pageSize,
                                          @Query("anchor") Long anchor,
                                            @Query("endtime") Long endtime);

    // 更新实体店的商品排序
    @POST("v1/order/e_sorted_update")
    Flowable<BasePlatformResponse> eSortedUpdate(@Header(TOKEN_KEY) String token,
                                                 @Body EGoodsSortParam goodsSortParam);


    // 商家查询
    @GET("/v1/order/{mid}/c_mch_kind_query")
    Flowable<BasePlatformResponse<List<MchKindItem>>> cMchKindQuery(@Header(TOKEN_KEY) String token,
                                                                    @Path("mid") Long mchId);

    /**
     * Single form of cMchKindQuery on the same mid path; the Single adapter emits exactly one
     * response or an error, so it composes with other Singles such as getAQuerySingle in zip-style
     * loading.
     */
    @GET("/v1/order/{mid}/c_mch_kind_query")
    Single<BasePlatformResponse<List<MchKindItem>>> cMchKindQuerySingle(@Header(TOKEN_KEY) String token,
                                                                                 @Path("mid") Long mchId);

    /**
     * Queries a merchant's goods with five optional filters; every boxed query argument that is
     * null is omitted, so passing only name gives a request like c_mch_goods_query?name=x. The
     * Java names differ from the wire names: mid is sent as main_kind_mid and type as hs_code.
     */
    @GET("/v1/order/{mid}/c_mch_goods_query")
    Flowable<BasePlatformResponse<List<GoodsItem>>> cMchGoodsQuery(@Header(TOKEN_KEY) String token,
                                                                   @Path("mid") Long mchId,
                                                                   @Query("main_kind_mid") Long mid,
                                                                   @Query("hs_code") String type,
                                                                   @Query("name") String name,
                                                                   @Query("ad_mode") Integer adMode,
                                                                   @Query("visible") Integer visible);

    /**
     * Single variant of the filtered goods query with an extra act_mode filter placed first among
     * the filters; the argument order therefore differs from cMchGoodsQuery, so a caller switching
     * between them must insert act_mode rather than reuse the same argument list.
     */
    @GET("/v1/order/{mid}/c_mch_goods_query")
    Single<BasePlatformResponse<List<GoodsItem>>> cMchGoodsQuerySingle(@Header(TOKEN_KEY) String token,
                                                                       @Path("mid") Long mchId,
                                                                       @Query("act_mode") Integer act_mode,
                                                                       @Query("main_kind_mid") Long mid,
                                                                       @Query("hs_code") String type,
                                                                       @Query("name") String name,
                                                                       @Query("ad_mode") Integer adMode,
                                                                       @Query("visible") Integer visible);

    /**
     * Exact lookup of sub-shop records by a mch_id sent as a String query value, unlike most
     * merchant calls here that take mch_id as a Long; a null string drops the parameter.
     */
    @GET("/v1/order/c_mch_accuratematch")
    Flowable<BasePlatformResponse<List<SubShopInfo>>> cMchAccuratematch(@Header(TOKEN_KEY) String token,
                                                                        @Query("mch_id") String mch_id);

    /**
     * Overload of cMchGoodsQuery whose path parameter is named mch_id and whose only filter is an
     * Integer query mid; its template expands to the same c_mch_goods_query path as the other
     * overload, so the two differ only in which query keys are sent.
     */
    @GET("/v1/order/{mch_id}/c_mch_goods_query")
    Flowable<BasePlatformResponse<List<GoodsItem>>> cMchGoodsQuery(@Header(TOKEN_KEY) String token,
                                                                                 @Path("mch_id") Long mchId,
                                                                                 @Query("mid") Integer mid);


    /**
     * Lists goods across a whole aid rather than one merchant, with visible as an optional Integer
     * filter omitted when null.
     */
    @GET("/v1/order/{aid}/c_aid_goods_query")
    Flowable<BasePlatformResponse<List<GoodsItem>>> cAidGoodsQuery(@Header(TOKEN_KEY) String token,
                                                                   @Path("aid") String aid,
                                                                     @Query("visible") Integer visible);

    /**
     * Copies goods between two merchants through a GET with four query values, the _o pair and the
     * _d pair; as a GET it has no body, everything rides in the query string, and each null
     * argument is dropped from the URL.
     */
    @GET("/v1/mch/c_goodscopy_mch")
    Flowable<BasePlatformResponse> cGoodsCopyMch(@Header(TOKEN_KEY) String token,
                                                                   @Query("aid_o") String aid_o,
                                                                   @Query("mch_id_o") Long mch_id_o,
                                                                   @Query("aid_d") String aid_d,
                                                                   @Query("mch_id_d") Long mch_id_d);

    /**
     * Fuzzy ticket search posted as an AidKeyParam body and returning a list of TicketDetail,
     * whereas getMemberCardDetail on c_accurate_match returns a single TicketDetail.
     */
    @POST("/v1/ticket/c_fuzzy_match")
    Flowable<BasePlatformResponse<List<TicketDetail>>> cFuzzyMatch(@Header(TOKEN_KEY) String token,
                                                          @Body AidKeyParam aidKeyParam);

    // 实体店打印机
    @POST("/ucoupon/printer.php")
    Flowable<BasePlatformResponse> addPrinter(@Header(TOKEN_KEY) String token, @Body PrinterParam data);

    /**
     * Posts to the same printer.php URL with the same PrinterParam body type as addPrinter;
     * Retrofit builds identical requests for these methods, so the intended printer action has to
     * be carried in the PrinterParam content.
     */
    @POST("/ucoupon/printer.php")
    Flowable<BasePlatformResponse> delPrinter(@Header(TOKEN_KEY) String token, @Body PrinterParam data);

    /**
     * Third call on printer.php with the same shape as addPrinter and delPrinter; renaming the
     * method changes nothing on the wire, only the PrinterParam fields distinguish the request.
     */
    @POST("/ucoupon/printer.php")
    Flowable<BasePlatformResponse> doPrint(@Header(TOKEN_KEY) String token, @Body PrinterParam data);

    // 收银 打印
    @POST("/ucoupon/printer_mch.php")
    Flowable<BasePlatformResponse> doMchPrint(@Header(TOKEN_KEY) String token, @Body PrinterMchParam data);

    // 店内优化 可打印机器列表
    @GET("/v1/order/{mid}/c_mch_printer_query")
    Flowable<BasePlatformResponse<List<PrinterItem>>> cMchPrinterQuery(@Header(TOKEN_KEY) String token,
                                                                    @Path("mid") Long mchId);

    // 微信支付 获取证书
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/risk/getcertficates")
    Flowable<GetcertficatesResponse> getcertficates(@Body GetcertficatesParam getcertficatesParam);

    /**
     * Posts a UnifiedOrderParam without any Authorization header; the reply is the platform
     * envelope around UnifiedOrderResponse, so success must be read from the envelope as well as
     * from the HTTP status.
     */
    @POST("/api/wxpay/unifiedorder")
    Flowable<BasePlatformResponse<UnifiedOrderResponse>> unifiedOrder(@Body UnifiedOrderParam unifiedOrderParam);

    /**
     * Blocking password login returned as a Call; execute() blocks the calling thread until a
     * response or an IOException, and a given Call instance can run only once.
     */
    @POST(HTTP_API_NAME_LOGIN)
    Call<LoginResponse> loginSync(@Body PwdLoginParam loginParam);

    /**
     * Reactive login with a LoginParam body; Java overloading picks among the three login methods
     * by the argument's static type, and each serializes a different class to the same path.
     */
    @POST(HTTP_API_NAME_LOGIN)
    Flowable<LoginResponse> login(@Body LoginParam loginParam);

    /**
     * Mobile login overload; overload selection happens at compile time, so a MobileLoginParam
     * held in a variable of another declared type can end up calling a different login method.
     */
    @POST(HTTP_API_NAME_LOGIN)
    Flowable<LoginResponse> login(@Body MobileLoginParam mobileLoginParam);

    /**
     * Reactive password login using the same body class as loginSync, so one PwdLoginParam can be
     * sent either blocking or as a Flowable.
     */
    @POST(HTTP_API_NAME_LOGIN)
    Flowable<LoginResponse> login(@Body PwdLoginParam loginParam);

    /**
     * Second-step login posted without a token, returning the same AccountLoginItem envelope as
     * the staff logins.
     */
    @POST("/v1/users/double_check_login")
    Flowable<BasePlatformResponse<AccountLoginItem>> doubleCheckLogin(@Body DoubleCheckLoginParam doubleCheckLoginParam);

    /**
     * Refreshes the session by sending the current token in the Authorization header and parsing
     * the reply as LoginResponse, the same type the login calls return, so one handler can store
     * the result of either.
     */
    @GET("/v1/users/token_refresh")
    Flowable<LoginResponse> refreshToken(@Header(TOKEN_KEY)String token);


    /**
     * Fetches user records for the ids in uids, a single query string; joining several ids into it
     * is up to the caller, and Retrofit percent-encodes any separator characters.
     */
    @GET("/v1/users")
    Flowable<BasePlatformResponse<List<UserInfoObj>>> getUserInfo(@Header(TOKEN_KEY)String token, @Query("uids") String uids);

    /**
     * Same user lookup as getUserInfo, differing only by the three timeout header values of 5000
     * it attaches.
     */
    @GET("/v1/users")
    @Headers({
            "CONNECT_TIMEOUT:5000",
            "READ_TIMEOUT:5000",
            "WRITE_TIMEOUT:5000"
    })
    Flowable<BasePlatformResponse<List<UserInfoObj>>> getUserInfoX(@Header(TOKEN_KEY)String token, @Query("uids") String uids);

    /**
     * Requests an SMS code with a VerificationParam body; the reply is a ValidateResponse rather
     * than a platform envelope.
     */
    @POST("/v1/users/sms")
    Flowable<ValidateResponse> getVerificationCode(@Header(TOKEN_KEY)String token, @Body VerificationParam verificationParam);

    /**
     * Updates a user's profile with a UserInfoParam body on the user's PUT path.
     */
    @PUT("/v1/users/{uid}")
    Flowable<BasePlatformResponse> setUserUpdate(@Header(TOKEN_KEY)String token, @Path("uid") String uid, @Body UserInfoParam userInfoParam);

    /**
     * Overload on the same PUT path that sends a UserAvatarParam instead; the body class picked at
     * compile time decides which fields the converter writes.
     */
    @PUT("/v1/users/{uid}")
    Flowable<BasePlatformResponse> setUserUpdate(@Header(TOKEN_KEY)String token, @Path("uid") String uid, @Body UserAvatarParam userAvatarParam);

    /**
     * Fetches an activity's detail by aid, with uid as an optional query value omitted when null;
     * the reply is ActivityDetailResponse, not a BasePlatformResponse wrapper.
     */
    @GET("/v1/activity/{aid}/detail")
    Flowable<ActivityDetailResponse> getActivityDetail(@Header(TOKEN_KEY) String token,
                                                       @Path("aid") String aid,
                                                       @Query("uid") String uid);

    // 获取订阅列表
    @GET("/v1/activity/{index}/{pageSize}/w_list")
    Flowable<BasePlatformResponse<List<ActivityBrief>>> getActivityList(@Header(TOKEN_KEY) String token,
                                                                    @Path("index") int index,
                                                                    @Path("pageSize") int pageSize,
                                                                    @Query("type") int type);

    // 搜索故事
    @GET("/v1/activity/{index}/{pageSize}/search")
    Flowable<BasePlatformResponse<ActivityBrief>> searchActivity(@Header(TOKEN_KEY) String token,
                                                                 @Path("index") int index,
                                                                 @Path("pageSize") int pageSize,
                                                                 @Query("type") int type,
                                                                 @Query("key") String keyword);

    // 搜索商家
    @GET("/v1/activity/{index}/{pageSize}/w_search")
    Flowable<BasePlatformResponse<List<FriendStoryData>>> searchStory(@Header(TOKEN_KEY) String token,
                                                                      @Path("index") int index,
                                                                      @Path("pageSize") int pageSize,
                                                                      @Query("type") int type,
                                                                      @Query("key") String keyword);
    // 会员卡详情
    @GET("/v1/ticket/prize/c_detail")
    Flowable<BasePlatformResponse<TicketDetail>> cprizeDetail(@Header(TOKEN_KEY)String token,
                                                              @Query("pid") String pid);

    // 搜索个人
    @GET("/v1/{index}/{pageSize}/searchuser")
    Flowable<BasePlatformResponse<List<UserInfo>>> searchUser(@Header(TOKEN_KEY) String token,
                                                              @Path("index") int index,
                                                              @Path("pageSize") int pageSize,
                                                              @Query("key") String account);
    // 发布活动
    @POST("/v1/activity/{uid}/create")
    Flowable<ActivityIdResponse> createActivity(@Header(TOKEN_KEY) String token,
                                                @Path("uid") String uid,
                                                @Body ActivityContentParam activityContentParam);

    // 发布活动
    @POST("/v1/activity/{uid}/c_create")
    Flowable<ActivityIdResponse> createCActivity(@Header(TOKEN_KEY) String token,
                                                 @Path("uid") String uid,
                                                 @Body ActivityContentParam activityContentParam);

    // 添加项目
    @POST("/v1/activity/{pid}/c_p_create")
    Flowable<CreateItemsResponse> pCreate(@Header(TOKEN_KEY)String token,
                                             @Path("pid") String pid,
                                             @Body DataCreateItemParam addProjectParam);

    // 查询项目列表
    @GET("/v1/activity/{pid}/c_p_query")
    Flowable<BasePlatformResponse<List<ItemInfo>>> pQuery(@Header(TOKEN_KEY)String token,
                                             @Path("pid") String pid);


    // 获取我参加的活动列表
    @GET("/v1/activity/{index}/{pageSize}/member")
    Flowable<BasePlatformResponse<List<Participant>>> getParticipantList(@Header(TOKEN_KEY) String token,
                                                            @Path("index") int index,
                                                            @Path("pageSize") int pageSize,
                                                            @Query("aid") String aid);
    /**
     * Updates an activity on the plain update path; it takes the same ModifyActivityParam as
     * modifyCActivity, so the two differ only in which path the request goes to.
     */
    @PUT("/v1/activity/{aid}/update")
    Flowable<BasePlatformResponse> modifyActivity(@Header(TOKEN_KEY) String token,
                                                  @Path("aid") String aid,
                                                  @Body ModifyActivityParam modifyActivityParam);


    // 获取生日列表
    @GET("/v1/activity/birthday/{aid}/c_list")
    Flowable<BasePlatformResponse<List<MemberBirthday>>> getBirthdayList(@Header(TOKEN_KEY) String token,
                                                                         @Path("aid") String aid);

    // 邀请用户参与
    @POST("/v1/activity/{aid}/invite/add")
    Flowable<BasePlatformResponse> inviteParticipant(@Header(TOKEN_KEY) String token,
                                                     @Path("aid") String aid,
                                                     @Body AddParticipantParam addParticipantParam);

    // 踢出用户参与
    @HTTP(method = "DELETE", path = "/v1/activity/{aid}/kick", hasBody = true)
    Flowable<BasePlatformResponse> kickParticipant(@Header(TOKEN_KEY) String token,
                                                   @Path("aid") String aid,
                                                   @Body MembersParam membersParam);

    /**
     * Posts a list of NlpOrderCompose items as the body with no token header; Retrofit hands the
     * whole List to the converter, so an empty list still sends a request with an empty collection
     * body.
     */
    @POST("/osp/aiMgr/updateNlpGoods")
    Flowable<BasePlatformResponse> updateNlpGoods(@Body List<OrderFromWechatData.NlpOrderCompose> nlpOrderComposes);

    /**
     * Same list body as updateNlpGoods sent to updateAiResult; the two calls carry identical
     * payload types, so the target is decided only by the method chosen.
     */
    @POST("/osp/aiMgr/updateAiResult")
    Flowable<BasePlatformResponse> updateAiResult(@Body List<OrderFromWechatData.NlpOrderCompose> nlpOrderComposes);

    /**
     * Posts a SubscribeMessageParam to a PHP endpoint resolved from the base URL, with the token
     * header.
     */
    @POST("/ucoupon/sendsubscribemessage.php")
    Flowable<BasePlatformResponse> sendSubscribeMessage(@Header(TOKEN_KEY) String token, @Body SubscribeMessageParam data);

    // 查询支付结果
    @POST("/osp/wechatScanPay/selectPayResultByPayId")
    @Headers({
            "CONNECT_TIMEOUT:15000",
            "READ_TIMEOUT:15000",
            "WRITE_TIMEOUT:15000"
    })
    Flowable<BasePlatformResponse<SelectPayResultByPayIdResult>> selectPayResultByPayId(@Body SelectPayResultByPayIdParam selectPayResultByPayIdParam);

    // 刷卡支付
    @POST("/osp/wechatScanPay/payWithAuthCode")
    @Headers({
            "CONNECT_TIMEOUT:20000",
            "READ_TIMEOUT:20000",
            "WRITE_TIMEOUT:20000"
    })
    Flowable<BasePlatformResponse<PayWithAuthCodeResult>> payWithAuthCode(@Body PayWithAuthCodeParam payWithAuthCodeParam);

    // 刷卡支付 获取订单ID
    @POST("/osp/wechatPay/createPayId")
    Flowable<BasePlatformResponse<PayIdResult>> createPayId(@Body PayWithAuthCodeParam payWithAuthCodeParam);

    /**
     * Posts a TemplateMessageParam with the token header and gets back only the raw envelope.
     */
    @POST("/api/v1/sendtemplatemsg")
    Flowable<BasePlatformResponse> sendTemplateMsg(@Header(TOKEN_KEY) String token, @Body TemplateMessageParam data);

    // 支付宝
    @GET("https://openapi.alipay.com/gateway.do")
    @Headers("Accept: application/json")
    Flowable<AlipayPayResponse> pay(@QueryMap Map<String, String> params);

    @GET("https://openapi.alipay.com/gateway.do")
    @Headers("Accept: application/json")
    Flowable<AlipayQueryResponse> query(@QueryMap Map<String, String> params);

    // 查条码
    @GET("https://barcode1.market.alicloudapi.com/barcode")
    @Headers({"Authorization: APPCODE YOUR_ALICLOUD_APPCODE",

    "Accept: application/json"})
    Flowable<BarCodeQueryResponse> queryBarCode(@Query("code") String barcode);


    /**
     * Requests an access token for the given appid from an absolute URL, which overrides the base
     * URL; unlike the platform calls it sends no Authorization header.
     */
    @GET("https://business.vendor.example/api/auth/accesstoken")
    Flowable<BasePlatformResponse<wxAccessToken>> getAccessToken(@Query("appid") String appid);


    /**
     * Relays a card update with the token as a query parameter named access_token instead of the
     * Authorization header; the reply type BaseErrcodeErrmsgResponse differs from the platform
     * envelope, so success is read from that type.
     */
    @POST("https://business.vendor.example/api/wxrelay/cardupdate")
    Flowable<BaseErrcodeErrmsgResponse> wxCardUpdate(@Query("access_token") String token,
                                                      @Body WxCardUpdateParam wxCardUpdateParam);

    /**
     * Relay call to create a card QR code; the body is a WxCardQrCreateParam whatever the
     * parameter is called, and the reply parses into WxCardQrCreateResponse.
     */
    @POST("https://business.vendor.example/api/wxrelay/cardqrcodecreate")
    Flowable<WxCardQrCreateResponse> wxCardQrcodeCreate(@Query("access_token") String token,
                                                        @Body WxCardQrCreateParam wxActivateuserformSetParam);

    /**
     * Relay call that sets an activation user form, authenticated like wxCardUpdate by the
     * access_token query value and answered with the same BaseErrcodeErrmsgResponse type.
     */
    @POST("https://business.vendor.example/api/wxrelay/activateuserformset")
    Flowable<BaseErrcodeErrmsgResponse> wxActivateuserformSet(@Query("access_token") String token,
                                                               @Body WxActivateuserformSetParam wxActivateuserformSetParam);


    /**
     * Creates stocks for an aid with a WechatStocksCreateParam body and the token header; only the
     * raw envelope comes back.
     */
    @POST("/v1/stock/{aid}/c_wechat_stocks_create")
    Flowable<BasePlatformResponse> cWechatStocksCreate(@Header(TOKEN_KEY)String token,
                                                       @Path("aid")String aid,
                                                 @Body WechatStocksCreateParam stockParam);

    /**
     * Pages stocks for an aid, reusing the nested StocksData type of WechatStocksCreateParam as
     * the list item, so create and list share one field layout; date1, date2 and creator_uid are
     * optional query values dropped when null.
     */
    @GET ("/v1/stock/{aid}/{index}/{pageSize}/c_wechat_stocks_list")
    Flowable<BasePlatformResponse<List<WechatStocksCreateParam.StocksData>>> cWechatStocksList(@Header(TOKEN_KEY)String token,
                                                                                               @Path("aid")String aid,
                                                                          @Path("index") int index,
                                                                         @Path("pageSize") int pageSize,
                                                                         @Query("date1") Long date1,
                                                                         @Query("date2") Long date2,
                                                                         @Query("creator_uid") String uid);

    /**
     * Changes stock state for an aid via PUT with a WechatStocksStateUpdate body.
     */
    @PUT ("/v1/stock/{aid}/c_wechat_stock_state_update")
    Flowable<BasePlatformResponse> cWechatStocksStateUpdate(@Header(TOKEN_KEY)String token,
                                                             @Path("aid")String aid,
                                      @Body WechatStocksStateUpdate stocksStateUpdate);

    /**
     * Looks up records by a wemchid query string; a null value omits the parameter.
     */
    @GET("/v1/activity/c_wemchid_query")
    Flowable<BasePlatformResponse<List<WeMchIdInfo>>> cWemchidQuery(@Header(TOKEN_KEY)String token,
                                                                    @Query("wemchid") String wemchid);

    @Multipart
    @POST("https://api.mch.weixin.qq.com/secapi/mch/uploadmedia")
    Flowable<WeUploadmediaResponse> uploadMedia(@PartMap Map<String, RequestBody> options,
                                           @Part MultipartBody.Part logoFile);


    /**
     * Uploads one file for printing as multipart: paperType becomes a part named paperType,
     * filePart supplies its own Content-Disposition, and the timeout header values are 10000.
     */
    @Multipart
    @POST("/mapps/fileUploadAndPrint")
    @Headers({
            "CONNECT_TIMEOUT:10000",
            "READ_TIMEOUT:10000",
            "WRITE_TIMEOUT:10000"
    })
    Flowable<BasePlatformResponse<FileUploadAndPrintData>> fileUploadAndPrint(@Part("paperType") RequestBody paperType,
                                                                          @Part MultipartBody.Part filePart);

    /**
     * Blocking Call form of fileUploadAndPrint with the same parts and headers, for code that
     * calls execute() and handles IOException itself.
     */
    @Multipart
    @POST("/mapps/fileUploadAndPrint")
    @Headers({
            "CONNECT_TIMEOUT:10000",
            "READ_TIMEOUT:10000",
            "WRITE_TIMEOUT:10000"
    })
    Call<BasePlatformResponse<FileUploadAndPrintData>> fileUploadAndPrintSync(@Part("paperType") RequestBody paperType,
                                              @Part MultipartBody.Part filePart);

    /**
     * Overload for several files: options become named parts from the map keys and every element
     * of filesPart is added as its own part, so an empty list sends only the option parts.
     */
    @Multipart
    @POST("/mapps/fileUploadAndPrint")
    @Headers({
            "CONNECT_TIMEOUT:10000",
            "READ_TIMEOUT:10000",
            "WRITE_TIMEOUT:10000"
    })
    Call<BasePlatformResponse<FileUploadAndPrintData>> fileUploadAndPrintSync(@PartMap Map<String, RequestBody> options,
                                                                              @Part List<MultipartBody.Part> filesPart);

    /**
     * Posts an AddsubdevconfigParam with a text/xml Content-Type that overrides the media type the
     * converter would set, so the body reaches the server labelled as XML; success is read from
     * BaseWepayResponse rather than the platform envelope.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/secapi/mch/addsubdevconfig")
    Flowable<BaseWepayResponse> addsubdevconfig(@Body AddsubdevconfigParam data);

    /**
     * Queries the sub-dev config under the same XML headers, parsing into its own
     * QuerysubdevconfigResponse type.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/secapi/mch/querysubdevconfig")
    Flowable<QuerysubdevconfigResponse> querysubdevconfig(@Body QuerysubdevconfigParam data);

    // 微信支付 小微商户进件
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/applyment/micro/submit")
    Flowable<SubmitSmallMerchantInfoResponse> submitSmallMerchantInfo(@Body SmallMchInfo data);

    /**
     * Upgrade submission with a SmallMchUpgradeInfo body, using the XML headers and the generic
     * BaseWepayResponse reply.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/applyment/micro/submitupgrade")
    Flowable<BaseWepayResponse> submitUpgrade(@Body SmallMchUpgradeInfo data);

    /**
     * Reads applyment state with a MerchantApplymentStateParam, parsing into
     * MerchantApplyStateResponse; each subscription posts anew, so polling means resubscribing.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/applyment/micro/getstate")
    Flowable<MerchantApplyStateResponse> merchantApplymentState(@Body MerchantApplymentStateParam data);

    /**
     * Modifies archive data with a ModifyArchivesParam, using the XML headers and
     * BaseWepayResponse as in submitUpgrade.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/applyment/micro/modifyarchives")
    Flowable<BaseWepayResponse> modifyArchives(@Body ModifyArchivesParam data);

    /**
     * Modifies contact info with a ModifyContactInfoParam under the same XML headers and reply
     * type.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/applyment/micro/modifycontactinfo")
    Flowable<BaseWepayResponse> modifyContactInfo(@Body ModifyContactInfoParam data);

    /**
     * Posts merchant submission data to a PHP endpoint without XML headers or a token, returning
     * MerchantSubmitEncryptData inside the platform envelope.
     */
    @POST("/php/api/merchantSubmitEncrypt")
    Flowable<BasePlatformResponse<MerchantSubmitEncryptData>> merchantSubmitEncrypt(@Body MerchantSubmitEncryptParam data);

    /**
     * Card-swipe payment posted as XML with a MicroPayParam and answered with BaseWepayResponse;
     * it sets no timeout headers, unlike payWithAuthCode, which sets 20000.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/pay/micropay")
    Flowable<BaseWepayResponse> microPay(@Body MicroPayParam data);

    /**
     * Queries a payment order with an OrderQueryParam under the XML headers, parsing into
     * OrderQueryResponse.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/pay/orderquery")
    Flowable<OrderQueryResponse> orderQuery(@Body OrderQueryParam data);

    /**
     * Posts a PayTransactionsAppParam to a v3 path without the text/xml headers its neighbours
     * set, so the body goes out with whatever media type the converter assigns.
     */
    @POST("/v3/pay/transactions/app")
    Flowable<BaseWepayResponse> payTransactionsApp(@Body PayTransactionsAppParam data);

    /**
     * Queries auto-withdraw by date with a QueryAutoWithdrawBydateParam under the XML headers.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/fund/queryautowithdrawbydate")
    Flowable<QueryAutoWithdrawResponse> queryAutoWithdrawBydate(@Body QueryAutoWithdrawBydateParam data);

    /**
     * Takes the same param type and returns the same QueryAutoWithdrawResponse as
     * queryAutoWithdrawBydate, so only the path separates the two requests.
     */
    @Headers({
            "Content-Type: text/xml",
            "Accept-Charset: utf-8"
    })
    @POST("/fund/reautowithdrawbydate")
    Flowable<QueryAutoWithdrawResponse> reautoWithdrawBydate(@Body QueryAutoWithdrawBydateParam data);

    // 获得阿里云的服务器对象存储的的sts临时账号信息
    @GET("/v1/services/sts")
    Flowable<BasePlatformResponse<AccessOSS>> getAliServiceSTSAccess(@Header(TOKEN_KEY) String token);

    // 获得阿里云的服务器对象存储的的sts临时账号信息
    @GET("/v1/services/sts")
    Call<BasePlatformResponse<AccessOSS>> getAliServiceSTSAccessSync(@Header(TOKEN_KEY) String token);

    // 获取更新信息
    @GET("https://storage.vendor.example/package/Zennedor_Delivery_official.json")
    Flowable<VersionInfoResponse> getNewVersionInfo();

    /**
     * Posts an AiDataMappingParam and receives a boxed Long inside BaseAgiResponse; unboxing it
     * without a null check throws NullPointerException when the payload is null.
     */
    @POST("/ai/aiService/getDataMapping")
    Flowable<BaseAgiResponse<Long>> getAiDataMapping(@Header(TOKEN_KEY) String token,
                                                 @Body AiDataMappingParam aiDataMappingParam);
    /**
     * Saves a mapping with the same AiDataMappingParam class that getAiDataMapping sends and gets
     * a Boolean result back in the AI envelope.
     */
    @POST("/ai/aiService/saveDataMapping")
    Flowable<BaseAgiResponse<Boolean>> saveAiDataMapping(@Header(TOKEN_KEY) String token,
                                               @Body AiDataMappingParam aiDataMappingParam);

    /**
     * Reads chat history using an AiChatHistoryParam body, the same class saveChatHistory sends,
     * with the result wrapped in BaseAgiResponse.
     */
    @POST("/ai/aiService/getChatHistory")
    Flowable<BaseAgiResponse<AiChatHistoryResponse>> getChatHistory(@Header(TOKEN_KEY) String token,
                                                                    @Body AiChatHistoryParam aiChatHistoryParam);

    /**
     * Stores chat history and returns a Boolean in the AI envelope, which callers check besides
     * the HTTP status.
     */
    @POST("/ai/aiService/saveChatHistory")
    Flowable<BaseAgiResponse<Boolean>> saveChatHistory(@Header(TOKEN_KEY) String token,
                                    @Body AiChatHistoryParam aiChatHistoryParam);



    /**
     * Fetches one stock AI agent by aid and numeric id placed in the path; id is a primitive long,
     * so it can never be null and is written in decimal, e.g. 42 gives a path ending in /42.
     */
    @GET("/stock/aiAgent/{aid}/{id}")
    Flowable<BaseAgiResponse<StockAiAgentItem>> getStockAiAgent(@Header(TOKEN_KEY) String token,
                                                            @Path("aid") String aid,
                                                            @Path("id") long id);

    /**
     * Lists stock AI agents with a StockAiAgentListParam body; the result uses the row-style
     * BaseAgiRowResponse envelope, not the BaseAgiResponse that getStockAiAgent returns.
     */
    @POST("/stock/aiAgent/list")
    Flowable<BaseAgiRowResponse<List<StockAiAgentItem>>> getStockAiAgentList(@Header(TOKEN_KEY) String token,
                                                                              @Body StockAiAgentListParam stockAiAgentListParam);
}
