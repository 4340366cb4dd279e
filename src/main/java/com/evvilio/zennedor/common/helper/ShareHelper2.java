/*
 * Shares quotation data as an Excel file or as PNG images through WeChatShare from one shared
 * instance. The Excel path builds a PmExcel with PrintOrderHelper, writes it to a file under the
 * given directory and shares it; the image paths build PmImage layouts, render each into an
 * off-screen RecyclerView, capture it as a PNG in the share directory and share the files. Each
 * method that subscribes shows the activity's loading dialog first, dismisses it on success and on
 * error, and returns the Disposable so callers can cancel.
 */
package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PmExcel;
import com.evvilio.zennedor.model.PmImage;
import com.evvilio.zennedor.ui.adapter.ImageBarAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.param.PaperFormat;

import app.config.AppConstants;
import app.order.print.PrintOrderHelper;
import app.util.CacheUtils;
import app.util.ExcelWriter;
import app.util.ImageUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.WeChatShare;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

public class ShareHelper2 {

    private static ShareHelper2 instance;

    private ShareHelper2() {
    }

    public static synchronized ShareHelper2 getInstance() {
        if (instance == null) {
            synchronized (ShareHelper2.class) {
                if (instance == null) {
                    instance = new ShareHelper2();
                }
            }
        }
        return instance;
    }

    /**
     * 将报价单写入Excel文件并分享
     */
    public Disposable shareExcel(BaseActivity activity, Flowable<PmExcel> flowable, String path, View view, Consumer<Boolean> listener) {
        // The file is named by the PmExcel and placed under path; an export failure is printed and
        // turned into a stream error.
        activity.showLoadingDialog();
        return flowable
                .flatMap(excel -> {
                    String fileName = excel.getFileName();
                    File file = new File(path, fileName);
                    try {
                        ExcelWriter.exportToFile(excel.getExcelList(), file);
                        return Flowable.just(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(file -> {
                    activity.dismissLoadingDialog();
                    view.setEnabled(true);
                    WeChatShare.shareExcel(activity, file, "分享报价单");
                    if (listener != null) {
                        // The listener hears only about success; nothing is passed to it on error.
                        listener.accept(true);
                    }
                }, error -> {
                    activity.dismissLoadingDialog();
                    view.setEnabled(true);
                    // IllegalException and EmptyException carry messages shown as a plain toast;
                    // any other error goes through ToastUtils.showError.
                    if (!(error instanceof IllegalException) && !(error instanceof EmptyException)) {
                        ToastUtils.showError(activity, error);
                        error.printStackTrace();
                    } else {
                        ToastUtils.show(error.getMessage());
                    }
                });
    }

    /**
     * 分享单个报价单
     */
    public Disposable shareData(BaseActivity activity, PmData pmData, View view) {
        // Every share method here uses the fixed MM241TWO paper format.
        PaperFormat paperFormat = PaperFormat.MM241TWO;
        activity.showLoadingDialog();
        return PrintOrderHelper.buildImage(activity, pmData, paperFormat)
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    // The image is captured and shared before the dialog is dismissed.
                    shareImage(activity, data, view);
                    activity.dismissLoadingDialog();
                }, error -> {
                    ToastUtils.showError(activity, error);
                    activity.dismissLoadingDialog();
                });
    }


    /**
     * Excel variant of shareData; it passes a null listener, so no success callback follows the
     * share.
     */
    public Disposable shareDataToFile(BaseActivity activity, PmData pmData, String path, View view) {
        PaperFormat paperFormat = PaperFormat.MM241TWO;

        Flowable<PmExcel> flowable = PrintOrderHelper.buildExcel(activity, pmData, paperFormat);
        return shareExcel(activity, flowable, path, view, null);
    }

    public Disposable shareDataToFileAsync(BaseActivity activity, Flowable<PmData> pmData, String path, View view, Consumer<Boolean> listener) {
        PaperFormat paperFormat = PaperFormat.MM241TWO;

        // Each PmData the source emits produces its own Excel file and share.
        Flowable<PmExcel> flowable = pmData.flatMap(data -> PrintOrderHelper.buildExcel(activity, data, paperFormat));
        return shareExcel(activity, flowable, path, view, listener);
    }

    /**
     * 分享多个报价单
     */
    public Disposable shareDataList(BaseActivity activity, List<PmData> pmData, View view) {
        PaperFormat paperFormat = PaperFormat.MM241TWO;
        activity.showLoadingDialog();
        // concatMap builds images one at a time in input order and toList waits for all of them,
        // so a single failure cancels the share; an empty input list still reaches shareImages
        // with no files.
        return Flowable.fromIterable(pmData)
                .concatMap((Function<PmData, Publisher<PmImage>>) data -> PrintOrderHelper.buildImage(activity, data, paperFormat))
                .toList().toFlowable()
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    shareImages(activity, data, view);
                    activity.dismissLoadingDialog();
                }, error -> {
                    ToastUtils.showError(activity, error);
                    activity.dismissLoadingDialog();
                });
    }

    /**
     * 分享多个报价单
     */
    public Disposable shareDataListAsync(BaseActivity activity, Flowable<List<PmData>> pmData, View view) {
        PaperFormat paperFormat = PaperFormat.MM241TWO;
        activity.showLoadingDialog();
        return pmData
                .flatMap(data -> Flowable.fromIterable(data)
                        .concatMap((Function<PmData, Publisher<PmImage>>) datum -> PrintOrderHelper.buildImage(activity, datum, paperFormat))
                        .toList().toFlowable())
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    shareImages(activity, data, view);
                    activity.dismissLoadingDialog();
                }, error -> {
                    ToastUtils.showError(activity, error);
                    activity.dismissLoadingDialog();
                });
    }

    /**
     * 分享单个报价单
     */
    public Disposable shareDataAsync(BaseActivity activity, Flowable<PmData> pmData, View view, Consumer<Boolean> listener) {
        PaperFormat paperFormat = PaperFormat.MM241TWO;
        activity.showLoadingDialog();
        return pmData
                .flatMap(data -> PrintOrderHelper.buildImage(activity, data, paperFormat))
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    shareImage(activity, data, view);
                    activity.dismissLoadingDialog();
                    // listener receives true only after the share call returns.
                    if (listener != null) {
                        listener.accept(true);
                    }
                }, error -> {
                    ToastUtils.showError(activity, error);
                    activity.dismissLoadingDialog();
                });
    }


    public void shareImage(Context context, PmImage image, View view) {
        File flushDir = new File(AppConstants.getShareDataDirPath(context));

        // Emptying the share directory, while keeping the directory itself, removes files left by
        // earlier shares before the new PNG is written.
        CacheUtils.deleteRecursivelyKeepRoot(flushDir, true);

        RecyclerView listView = createImageView(context, image);

        // The view stays disabled while the list is captured and shared.
        view.setEnabled(false);

        String shareFilePath = ImageUtils.saveBitmapAsPng(ViewUtils.captureFullList(listView), AppConstants.getShareDataDirPath(context));

        WeChatShare.shareImageWithTitle(context, new File(shareFilePath), "订单图片分享");

        view.setEnabled(true);
    }

    public void shareImages(Context context, List<PmImage> list, View view) {
        File flushDir = new File(AppConstants.getShareDataDirPath(context));

        // Cleared once before the loop, so all PNGs from this batch stay in the directory for the
        // share.
        CacheUtils.deleteRecursivelyKeepRoot(flushDir, true);

        List<File> files = new ArrayList<>();
        for (PmImage image : list) {
            RecyclerView listView = createImageView(context, image);

            view.setEnabled(false);

            String shareFilePath = ImageUtils.saveBitmapAsPng(ViewUtils.captureFullList(listView), AppConstants.getShareDataDirPath(context));

            files.add(new File(shareFilePath));
        }

        WeChatShare.shareImagesViaIntent(context, files, "订单图片分享");

        view.setEnabled(true);
    }

    /**
     * Inflates the share layout with no parent and lays it out off-screen so its RecyclerView can
     * be captured without being attached to a window.
     */
    private RecyclerView createImageView(Context context, PmImage image) {
        ImageBarAdapter adapter = new ImageBarAdapter(image.getList());
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_share_filed_img, null, false);
        RecyclerView view = contentView.findViewById(R.id.img_rv);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);

        // EXACTLY specs size the layout to the image's own width and height, so an image of 600 by
        // 2000 pixels yields a 600 by 2000 layout for capture.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(image.getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(image.getHeight(), View.MeasureSpec.EXACTLY);
        ViewUtils.measureAndLayout(contentView, widthMeasureSpec, heightMeasureSpec);
        // Returns the inner RecyclerView, not the inflated root that was measured.
        return view;
    }

}
