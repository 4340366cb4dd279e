package com.evvilio.zennedor.common.helper;

import com.evvilio.network.api.bean.AccessOSS;

import io.reactivex.functions.Function;

/**
 * Hands the OSS access data to OssUploadHelper and passes it on unchanged.
 */
public final class OssAccessResponseMapper implements Function {

    /**
     * Holds no state, so one shared instance is reused for every call.
     */
    public static final OssAccessResponseMapper INSTANCE = new OssAccessResponseMapper();

    private OssAccessResponseMapper() {

    }

    @Override
    public Object apply(Object value) throws Exception {
        AccessOSS oss = (AccessOSS) value;
        OssUploadHelper.access$11500(oss);
        return oss;
    }
}
