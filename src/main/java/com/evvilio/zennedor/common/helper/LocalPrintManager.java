/*
 * Queues print jobs and sends each job's images to a local print service over HTTP, one job at a
 * time, on its own background thread. print writes the target host and port onto the job, adds it
 * to a shared queue and posts MSG_PRINT to a Handler bound to the worker thread's looper.
 * handleMessage drains that queue: for each job it builds signed form fields carrying the paper
 * type plus one multipart part per image path, then calls fileUploadAndPrintSync synchronously. A
 * successful reply passes the job's orderId to its consumer. A failed reply or an exception shows
 * a toast instead.
 */
package com.evvilio.zennedor.common.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.network.api.ApiCode;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;

import app.log.Logger;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LocalPrintManager {
   private static final String TAG;
   public static final String DEFAULT_IP = "192.168.1.100";
   public static final int PORT = 9102;
   public static final int TIMEOUT_MS = 10000;
   /**
    * A concurrent queue, because print may run on any thread while the worker thread polls it.
    */
   private ConcurrentLinkedQueue<PrintContentParam> pendingParams = new ConcurrentLinkedQueue<>();
   private PrintHandler handler;
   private static LocalPrintManager instance;
   private HandlerThread workerThread = new HandlerThread(LocalPrintManager.class.getName());

   static {
      TAG = "n6";
   }

   /**
    * The thread must be started before getLooper, since a HandlerThread that is not yet running
    * returns no looper and the handler could not be built.
    */
   LocalPrintManager() {
      workerThread.start();
      if (handler == null) {
         handler = new PrintHandler(workerThread.getLooper());
      }
   }

   /**
    * Creates the instance lazily on the first call; later calls return the same one, so a single
    * worker thread and queue serve every caller.
    */
   public static synchronized LocalPrintManager getInstance() {
      if (instance == null) {
         synchronized (LocalPrintManager.class) {
            if (instance == null) {
               instance = new LocalPrintManager();
            }
         }
      }
      return instance;
   }

   public static List<MultipartBody.Part> buildImageParts(String name, List<String> paths) {
      List<MultipartBody.Part> parts = new ArrayList<>(paths.size());
      Iterator<String> iterator = paths.iterator();

      while(iterator.hasNext()) {
         File file = new File(iterator.next());
         RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
         MultipartBody.Part part = MultipartBody.Part.createFormData(name, file.getName(), body);
         parts.add(part);
      }

      return parts;
   }

   /**
    * Sets ip and port on the caller's own param object. Each call posts a message, but one message
    * drains the whole queue, so later messages may find it empty and do nothing.
    */
   public void print(String ip, int port, PrintContentParam param) {
      param.ip = ip;
      param.port = port;
      this.pendingParams.add(param);
      PrintHandler printHandler = this.handler;
      if (printHandler != null) {
         printHandler.sendEmptyMessage(2);
      }
   }

   public class PrintHandler extends Handler {
      public static final int MSG_PRINT = 2;

      public PrintHandler(Looper looper) {
         super(looper);
      }

      @Override
      public void handleMessage(Message message) {
         if (message.what == MSG_PRINT) {
            // Jobs added while the loop runs are picked up in the same pass.
            while(pendingParams != null && !pendingParams.isEmpty()) {
               PrintContentParam param = pendingParams.poll();
               if (param != null) {
                  try {
                     // A job with a null or empty image list is removed from the queue without any
                     // request.
                     if (param.imageList != null && param.imageList.size() > 0) {
                        String error = null;

                        try {
                           Map<String, String> params = new HashMap<>();
                           params.put("paperType", String.valueOf(param.localPrintServicePaperType));
                           HashMap<String, RequestBody> signedParams = new HashMap<>();
                           Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

                           Map.Entry<String, String> entry;
                           while(iterator.hasNext()) {
                              entry = iterator.next();
                              OrderDisplayHelper.putSignParam(signedParams, entry.getKey(), entry.getValue());
                           }

                           List<MultipartBody.Part> parts = buildImageParts("files", param.imageList);
                           // 将图片上传到本地打印服务并打印
                           BasePlatformResponse response = IApi.getBaseUrlService("http://" + param.ip + ":" + param.port).fileUploadAndPrintSync(signedParams, parts).execute().body();
                           // A missing body or a code other than SUCCESS counts as failure. The
                           // consumer is told only on success, and only when orderId is non-empty.
                           if (response == null || !ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
                              error = "打印失败";
                           } else if (!TextUtils.isEmpty(param.orderId) && param.consumer != null) {
                              param.consumer.accept(param.orderId);
                           }
                        } catch (Exception e) {
                           Logger.error(TAG, "run fileUploadAndPrintSync IOException", e);
                           error = String.format(Locale.CHINA, "打印失败(%s)", e.getMessage());
                        }

                        if (!TextUtils.isEmpty(error)) {
                           ToastUtils.show(error);
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // Waits 50 ms after each job before polling the next.
                  SystemClock.sleep(50L);
               }
            }
         }

      }
   }
}
