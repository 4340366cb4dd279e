/*
 * Opens WeChat mini programs through the WeChat open SDK, with the single enum constant serving as
 * the shared instance. regToWx, called from App.onCreate, creates and registers the IWXAPI. The
 * three goto methods build a launch request with the mini program id from ApiConstants and differ
 * only in the requested program type. The goto methods need regToWx to have run first, since api
 * is null until then.
 */
package com.evvilio.zennedor.app;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvilio.network.ApiConstants;

public enum WxHelper {
    INSTANCE;

    public static String CREATE_NEW_CARD_PATH = "pages/card/createnewcard";

    private IWXAPI api;

    /**
     * 跳转微信小程序
     */
    public void gotoMiniPro(Context context, String path, String query) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ApiConstants.getMiniproOriginalId(context);
        // Joins path and query with '?'. For example, CREATE_NEW_CARD_PATH with "id=5" gives
        // "pages/card/createnewcard?id=5". An empty query leaves a trailing '?', and a null query
        // appends "null".
        req.path = path + "?" + query;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 跳转微信小程序预览版本
     */
    public void gotoMiniProPreview(Context context, String path, String query) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ApiConstants.getMiniproOriginalId(context);
        req.path = path + "?" + query;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public void gotoMiniProTest(Context context, String path, String query) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ApiConstants.getMiniproOriginalId(context); // 填小程序原始id
        req.path = path + "?" + query;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public void regToWx(Context context) {
        // The same app id is used to create the API object and to register it, and a later call
        // replaces the object.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
