/*
 * Uploads local files to OSS through one shared instance that caches a credential-bearing client.
 * Each upload first goes through fetchOssClient, which reuses the cached client or else reads a
 * locally stored access record, falling back to a platform request when the record is missing or
 * close to expiry, and builds a client from it. Callback-style methods subscribe on IO threads,
 * report through UploadListener and keep their subscriptions in a CompositeDisposable that reset
 * disposes. Flowable-returning methods run blocking puts inside map steps and retry through
 * OssRetryWhenHandler, clearing stored credentials when OSS reports InvalidSecurityToken.
 */
package com.evvilio.zennedor.common.helper;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.zennedor.common.oss.OssFederationCredentialProvider;
import com.evvilio.zennedor.common.oss.OssTokenProvider;
import com.evvilio.zennedor.model.LocalAccessOSS;
import com.evvilio.zennedor.model.LocalOSSClientAndParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.OssRetryWhenHandler;
import com.evvilio.network.api.bean.AccessOSS;

import com.alibaba.sdk.android.oss.ServiceException;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Publisher;

public class OssUploadHelper {
    /**
     * State codes handed to UploadListener; in the code shown, onError gets STATE_IDLE for bad
     * arguments or client failures in uploadFile, and STATE_CANCELED for client failures in
     * uploadBatchFiles.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CANCELED = 4;

    static final String TAG = "s6";

    /**
     * path in onProgress is the OSS object name, not the local file path.
     */
    public static interface UploadListener {

        void onProgress(String path, long current, long total);

        void onResult(String uri, String key, String filePath, int state);

        void onError(Throwable error, int state);
    }


    /**
     * No-op listener so callers can extend it and override only the callbacks they need.
     */
    public static class EmptyUploadListener implements UploadListener {
        @Override
        public void onProgress(String path, long current, long total) {

        }

        @Override
        public void onResult(String uri, String key, String filePath, int state) {

        }

        @Override
        public void onError(Throwable error, int state) {

        }
    }

    public interface ProgressListener {
        void onProgress(String path, long current, long total);
    }

    private static OssUploadHelper instance;
    /**
     * Null until fetchOssClient's map step builds one, and reset sets it back to null so the next
     * upload builds a new client.
     */
    private OssFederationCredentialProvider ossClient;

    /**
     * Created lazily by addDisposable or addDisposables, and disposed then dropped by
     * clearDisposables.
     */
    private CompositeDisposable disposables;

    OssUploadHelper() {
    }

    /**
     * Builds a client for the config's endpoint; its token provider saves each token it receives
     * as a LocalAccessOSS record, which later fetchOssClient calls read back before going to the
     * network.
     */
    private OssFederationCredentialProvider createOssClient(AccessOSS ossServerConfig) {
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setConnectionTimeout(15000);  // 连接超时
        conf.setSocketTimeout(15000);  // socket超时
        conf.setMaxConcurrentRequest(5);  // 最大并发请求数
        conf.setMaxErrorRetry(2);     // 失败后最大重试次数


        OssTokenProvider provider = new OssTokenProvider(ossServerConfig);
        provider.setTokenCallback((cloudSyncServiceFederationToken) -> {
            LocalAccessOSS localAccessOSS = new LocalAccessOSS(false, cloudSyncServiceFederationToken);
            DaoHelper.getInstance().saveLocalAccessOSS(localAccessOSS);
        });
        final OssFederationCredentialProvider credentialProvider = new OssFederationCredentialProvider(App.getInstance(), ossServerConfig.getEndpoint(), provider, conf);
        // The bucket name is stored through setSessionToken, and every PutObjectRequest and
        // presign call later reads it back with getSessionToken as the bucket argument.
        credentialProvider.setSessionToken(ossServerConfig.getBucketName());
        OSSLog.disableLog();
        return credentialProvider;
    }


    public static synchronized OssUploadHelper getInstance() {
        if (instance == null) {
            synchronized (OssUploadHelper.class) {
                if (instance == null) {
                    instance = new OssUploadHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Yields the cached client when one exists; otherwise the returned chain loads stored access,
     * refreshes it if needed and builds and caches a client on subscription.
     */
    private Flowable<OssFederationCredentialProvider> fetchOssClient() {
        Flowable<OssFederationCredentialProvider> flowable = DaoHelper.getInstance().fetchLocalAccessOss(false)
                .flatMap(list -> {
                    AccessOSS tmp = null;
                    // Only the first stored record is checked; an empty list leaves tmp null and
                    // takes the network path.
                    if (list.size() > 0) {
                        final LocalAccessOSS localAccessOSS = list.get(0);
                        // Times are compared in seconds with a five-minute margin: with
                        // expirationTime 10000 and a current time of 9750, 9750 > 9700, so the
                        // record counts as stale and new access is requested.
                        if (com.alibaba.sdk.android.oss.common.utils.DateUtil.getFixedSkewedTimeMillis() / 1000 > (localAccessOSS.expirationTime - 60 * 5)) {
                            tmp = null;
                        } else {
                            tmp = localAccessOSS.getAccessOSS();
                        }
                    }
                    if (tmp == null) {
                        // Fresh access comes from the platform service using the shared token,
                        // then passes through handleBasePlatformCode and OssAccessResponseMapper.
                        return IApi.getPlatformService()
                                .getAliServiceSTSAccess(IApi.getSharedToken())
                                .compose(ApiCompose.handleBasePlatformCode())
                                .map(OssAccessResponseMapper.INSTANCE);
                    } else {
                        return Flowable.just(tmp);
                    }
                })
                .map(accessOSS -> {
                            // Each emission builds a new client and stores it in ossClient, which
                            // lets later calls take the Flowable.just branch below.
                            ossClient = createOssClient((AccessOSS) accessOSS);
                            return ossClient;
                        }
                );
        // 已有客户端时直接复用
        OssFederationCredentialProvider client = ossClient;
        // The DAO chain is assembled before this check but is only subscribed when no client is
        // cached.
        return client != null ? Flowable.just(client) : flowable;
    }


    /**
     * Warms the cache by subscribing to fetchOssClient and discarding the client; failures are
     * only logged, and the subscription is tracked so reset can cancel it.
     */
    private void prepareOssClient() {
        Disposable disposable = this.fetchOssClient()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((token) -> {
                }, (error) -> {
                    Logger.e(TAG, "getAliServiceSTS error message =" + error.toString());
                });
        addDisposable(disposable);
    }


    /**
     * Disposing cancels every tracked subscription; nulling the field lets addDisposable start a
     * new container, while an already-disposed container is left in place.
     */
    private void clearDisposables() {
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
            this.disposables = null;
        }
    }

    public void refreshOssClient() {
        this.prepareOssClient();
    }

    public void uploadFile(String regionPath, String uri, String fileInOss, String filePath, final UploadListener listener) {
        // Rejects an empty object name or file path before any network work, reporting STATE_IDLE.
        if (TextUtils.isEmpty(fileInOss) || TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(new Exception("uploadFile error fileName or uploadFilePath is null"), OssUploadHelper.STATE_IDLE);
            }
            return;
        }
        Disposable disposable = this.fetchOssClient()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((provider) -> {
                    String requestPath = buildObjectPath(regionPath, uri, fileInOss);
                    // The presigned URL is computed before the upload starts and passed to
                    // OssUploadCallback along with the listener and both names.
                    final String resultKey = this.getObjectUrl(provider, requestPath);

                    // Bucket comes from the client's stored value, object key from
                    // buildObjectPath, and the file is read from the local path.
                    final PutObjectRequest put = new PutObjectRequest(provider.getSessionToken(), requestPath, filePath);

                    put.setProgressCallback((request, current, total) -> {
                        if (listener != null) {
                            listener.onProgress(fileInOss, current, total);
                        }
                    });

                    provider.asyncPutObject(put, new OssUploadCallback(this, listener,
                            resultKey, fileInOss, filePath
                    ));
                }, (error) -> {
                    // Only client-fetch failures reach here, wrapped in a new Exception with
                    // STATE_IDLE; the upload result and its errors go to OssUploadCallback.
                    if (listener != null) {
                        listener.onError(new Exception(error), OssUploadHelper.STATE_IDLE);
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Saves the given access as a LocalAccessOSS record and passes it through unchanged, so it can
     * sit in a map step.
     */
    static AccessOSS access$11500(AccessOSS oss) throws Exception {
        LocalAccessOSS localAccessOSS = new LocalAccessOSS(false, oss);
        DaoHelper.getInstance().saveLocalAccessOSS(localAccessOSS);
        return oss;
    }

    /**
     * Cold stream: nothing is fetched or uploaded until subscription, and putObject blocks the
     * subscribing thread, so the caller picks the scheduler.
     */
    public Flowable<LocalPutObjectResult> uploadFileAsync(String regionPath, String uri, String fileInOss, String filePath, final ProgressListener listener) {

        return this.fetchOssClient()
                .map(provider -> {
                    String requestPath = buildObjectPath(regionPath, uri, fileInOss);

                    final PutObjectRequest put = new PutObjectRequest(provider.getSessionToken(), requestPath, filePath);
                    put.setProgressCallback((request, current, total) -> {
                        if (listener != null) {
                            listener.onProgress(fileInOss, current, total);
                        }
                    });

                    // A failure here errors the stream and is passed to the retryWhen callback
                    // below.
                    final PutObjectResult result = provider.putObject(put);

                    final String resultKey = this.getObjectUrl(provider, requestPath);
                    return new LocalPutObjectResult(result, filePath, resultKey);
                })
                .retryWhen(new OssRetryWhenHandler(2, error -> {
                    if (error instanceof ServiceException && "InvalidSecurityToken".equals(((ServiceException) error).getErrorCode())) {
                        DaoHelper.getInstance().deleteLocalAccessOSSByDebug(false);
                        if (ossClient.getTokenProvider() != null) {
                            ossClient.getTokenProvider().setFederationToken(null);
                        }
                    }
                }));
    }


    /**
     * Drops the cached client before disposing subscriptions, so the next upload rebuilds the
     * client from stored or fresh access.
     */
    public void reset() {
        ossClient = null;
        clearDisposables();
    }

    /**
     * CompositeDisposable.delete removes the disposable from the set without disposing it; null
     * input or no container yet is ignored.
     */
    protected void addDisposableIfPresent(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            return;
        }
        disposables.delete(disposable);
    }

    public void uploadBatchFiles(String regionPath, String uri, final Map<String, String> maps, final UploadListener listener) {
        // Accepts 1 to 21 entries; a null or empty map, or one with 22 entries, is only logged and
        // the listener is not called.
        if (maps == null || maps.isEmpty() || maps.size() > 21) {
            Logger.e(TAG, "upload Batch File uploadList is empty or size more than 21");
            return;
        }
        //过滤错误数据
        Iterator<Map.Entry<String, String>> it = maps.entrySet().iterator();

        Logger.d(TAG, "uploadBucketFile: count=" + maps.size());

        // 只上传第一项，其余由回调继续
        if (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String filePath = entry.getKey();
            String fileNameInOss = entry.getValue();

            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileNameInOss)) {
                // The entry is taken out of the shared map that is later handed to
                // MultiFileUploadCallback.
                maps.remove(filePath);
            }

            Logger.d(TAG, "batch upload  fileNameInOss=" + fileNameInOss);

            //上传任务
            Disposable disposable = this.fetchOssClient()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe((provider) -> {
                        String requestPath = buildObjectPath(regionPath, uri, fileNameInOss);
                        PutObjectRequest put = new PutObjectRequest(provider.getSessionToken(), requestPath, filePath);
                        // The put is asynchronous, so this method returns right after subscribing;
                        // MultiFileUploadCallback receives the map, client, request path and
                        // listener for this entry.
                        provider.asyncPutObject(put,
                                new MultiFileUploadCallback(this, provider,
                                        requestPath,
                                        maps, filePath,
                                        regionPath,
                                        uri, listener,
                                        fileNameInOss

                                ));
                    }, (error) -> {
                        if(listener!=null) {
                            // Client-fetch failures are reported with STATE_CANCELED here, unlike
                            // uploadFile.
                            listener.onError(new Exception(error),STATE_CANCELED);
                        }
                    });
            addDisposable(disposable);
        }
    }

    /**
     * Uploads every entry with one client: the first map builds a request per entry and each is
     * then put in turn. retryWhen sits after the per-file map, so a resubscription starts again
     * from the client fetch and walks the whole entry set again. toList emits one list only after
     * every entry has been put.
     */
    public Flowable<List<LocalPutObjectResult>> uploadBatchFilesAsync(String regionPath, String uri, final Map<String, String> maps) {
        return this.fetchOssClient()
                .map(provider -> {
                    List<LocalOSSClientAndParam> list = new ArrayList<>();
                    for (Map.Entry<String, String> entry : maps.entrySet()) {
                        String filePath = entry.getKey();
                        String fileNameInOss = entry.getValue();

                        String requestPath = buildObjectPath(regionPath, uri, fileNameInOss);

                        list.add(new LocalOSSClientAndParam(provider, requestPath, filePath));
                    }
                    return list;
                })
                .flatMap((Function<List<LocalOSSClientAndParam>, Publisher<LocalOSSClientAndParam>>) Flowable::fromIterable)
                .map(param -> {
                    final String requestPath = param.requestPath;
                    final String filePath = param.localFilePath;
                    final OssFederationCredentialProvider provider = param.localOSSClient;
                    final PutObjectRequest put = new PutObjectRequest(provider.getSessionToken(), requestPath, filePath);
                    final PutObjectResult result = provider.putObject(put);
                    final String resultKey = this.getObjectUrl(provider, requestPath);
                    return new LocalPutObjectResult(result, filePath, resultKey);
                })
                .retryWhen(new OssRetryWhenHandler(2, error -> {
                    if (error instanceof ServiceException && "InvalidSecurityToken".equals(((ServiceException) error).getErrorCode())) {
                        DaoHelper.getInstance().deleteLocalAccessOSSByDebug(false);
                        if (ossClient.getTokenProvider() != null) {
                            ossClient.getTokenProvider().setFederationToken(null);
                        }
                    } else {
                        Logger.e(TAG, "uploadFile ", error);
                    }
                }))
                .toList()
                .toFlowable();
    }


    /**
     * Same flow as uploadBatchFilesAsync over an ordered pair list, where first is the local path
     * and second the OSS name, so a local path may appear more than once.
     */
    public Flowable<List<LocalPutObjectResult>> uploadPairsAsync(String regionPath, String uri, List<androidx.core.util.Pair<String, String>> pairs) {

        return this.fetchOssClient()
                .map(provider -> {
                    List<LocalOSSClientAndParam> list = new ArrayList<>();
                    for (androidx.core.util.Pair<String, String> entry : pairs) {
                        String filePath = entry.first;
                        String fileNameInOss = entry.second;
                        String requestPath = buildObjectPath(regionPath, uri, fileNameInOss);

                        list.add(new LocalOSSClientAndParam(provider, requestPath, filePath));
                    }
                    return list;
                })
                .flatMap((Function<List<LocalOSSClientAndParam>, Publisher<LocalPutObjectResult>>) list -> Flowable.fromIterable(list)
                        .map(param -> {
                            final String requestPath = param.requestPath;
                            final String filePath = param.localFilePath;
                            final OssFederationCredentialProvider provider = param.localOSSClient;
                            final PutObjectRequest put = new PutObjectRequest(provider.getSessionToken(), requestPath, filePath);
                            final PutObjectResult result = provider.putObject(put);
                            final String resultKey = this.getObjectUrl(provider, requestPath);
                            return new LocalPutObjectResult(result, filePath, resultKey);
                        })
                        .retryWhen(new OssRetryWhenHandler(2, error -> {
                            if (error instanceof ServiceException && "InvalidSecurityToken".equals(((ServiceException) error).getErrorCode())) {
                                DaoHelper.getInstance().deleteLocalAccessOSSByDebug(false);
                                if (ossClient.getTokenProvider() != null) {
                                    ossClient.getTokenProvider().setFederationToken(null);
                                }
                            } else {
                                Logger.e(TAG, "uploadFile ", error);
                            }
                        })))
                .toList()
                .toFlowable();
    }


    //获取OSS中对象的地址
    public String getObjectUrl(OssFederationCredentialProvider provider, String key) {
        // Presigns a public URL for the key in the bucket stored on the client.
        return provider.presignPublicObjectURL(provider.getSessionToken(), key);
    }


    private String buildObjectPath(String regionPath, String uri, String fileNameInOss) {
        // Parts are joined without separators except before the name: "r/" + "u" + "/" + "a.png"
        // gives "r/u/a.png" where File.separator is "/".
        return regionPath + uri + File.separator + fileNameInOss;
    }

    /**
     * Creates the container on first use; null disposables are skipped.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * A null or empty list is ignored; otherwise each element is added to the lazily created
     * container.
     */
    public void addDisposables(List<Disposable> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        for (Disposable disposable : list) {
            disposables.add(disposable);
        }
    }
}
