/*
 * Renders table data as PNG images and shares or exports them. Each image comes from an off-screen
 * RecyclerView of ExcelPrintRowAdapter rows, laid out at the table's full size plus a margin,
 * captured whole and saved. Rows come either from an ExcelForm or from an ExportDataBuilder.
 * Pre-purchase and store lists are first turned into an ExcelForm by ExcelFormBuilder. The share
 * methods empty the share directory before rendering and then pass the saved file to WeChatShare.
 * The export methods do not empty it, so their files build up there.
 */
package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.ui.adapter.ExcelPrintRowAdapter;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.config.AppConstants;
import app.export.report.ExportDataBuilder;
import app.util.CacheUtils;
import app.util.ImageUtils;
import app.util.ViewUtils;
import app.util.WeChatShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareImageManager {
   private static ShareImageManager sInstance;

   private ShareImageManager() {
   }

   public static synchronized ShareImageManager getInstance() {
      if (sInstance == null) {
         synchronized (ShareImageManager.class) {
            if (sInstance == null) {
               sInstance = new ShareImageManager();
            }
         }
      }
      return sInstance;
   }

   public void shareExcelForm(Context context, ExcelForm form, View view) {
      // Clears earlier share images while keeping the directory itself, so the new PNG is written
      // into an emptied folder.
      CacheUtils.deleteRecursivelyKeepRoot(new File(AppConstants.getShareDataDirPath(context)), true);
      RecyclerView recyclerView = this.createExcelView(context, form);
      // The trigger view stays disabled while the capture and share run, which all happens
      // synchronously on the calling thread.
      view.setEnabled(false);
      String path = ImageUtils.saveBitmapAsPng(ViewUtils.captureFullList(recyclerView), AppConstants.getShareDataDirPath(context));
      WeChatShare.shareImageWithTitle(context, new File(path), "订单图片分享");
      view.setEnabled(true);
   }

   public void shareImage(Context context, ExportDataBuilder builder, View view) {
      CacheUtils.deleteRecursivelyKeepRoot(new File(AppConstants.getShareDataDirPath(context)), true);
      RecyclerView recyclerView = this.createImageView(context, builder);
      view.setEnabled(false);
      String path = ImageUtils.saveBitmapAsPng(ViewUtils.captureFullList(recyclerView), AppConstants.getShareDataDirPath(context));
      WeChatShare.shareImageWithTitle(context, new File(path), "订单图片分享");
      view.setEnabled(true);
   }

   public void sharePrePurchaseList(Context context, List<PrePurchaseFormItem> items, String title, String subTitle, View view) {
      ExcelForm form = ExcelFormBuilder.createPrePurchaseStatForm(context, items, title, subTitle, false);
      this.shareExcelForm(context, form, view);
   }

   public void shareStoreList(Context context, List<StorePrePurchaseItem> items, String title, View view) {
      ExcelForm form = ExcelFormBuilder.createStorePrePurchaseForm(context, items, title, false);
      this.shareExcelForm(context, form, view);
   }

   /**
    * Shares the given files as they are, without rendering anything.
    */
   public void shareFiles(Context context, List<File> files, String title) {
      WeChatShare.shareImagesViaIntent(context, files, title);
   }

   /**
    * A null or empty dirPath falls back to the share data directory.
    */
   public File exportImage(Context context, String dirPath, ExportDataBuilder builder) {
      String path = ImageUtils.saveBitmapAsPng(ViewUtils.captureFullList(this.createImageView(context, builder)),
              TextUtils.isEmpty(dirPath) ? AppConstants.getShareDataDirPath(context) : dirPath);
      return new File(path);
   }

   /**
    * Writes one PNG per builder, in list order, all into the share directory without clearing it
    * first.
    */
   public List<File> exportImages(Context context, List<ExportDataBuilder> builders) {
      List<File> files = new ArrayList<>();
      for (ExportDataBuilder builder : builders) {
         String path = ImageUtils.saveBitmapAsPng(ViewUtils.captureFullList(this.createImageView(context, builder)), AppConstants.getShareDataDirPath(context));
         files.add(new File(path));
      }
      return files;
   }

   /**
    * The view is sized 10 px wider and taller than the form's totalWidth and totalHeight.
    */
   private RecyclerView createExcelView(Context context, ExcelForm form) {
      ExcelPrintRowAdapter adapter = new ExcelPrintRowAdapter(form.readExcelList);
      View root = LayoutInflater.from(context).inflate(R.layout.root_041c, null, false);
      RecyclerView recyclerView = root.findViewById(R.id.recycler_view_0b76);
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      recyclerView.setAdapter(adapter);
      // Lay the off-screen view out at the table's full size so it can be captured whole
      ViewUtils.measureAndLayout(root, View.MeasureSpec.makeMeasureSpec(form.totalWidth + 10, View.MeasureSpec.EXACTLY),
              View.MeasureSpec.makeMeasureSpec(form.totalHeight + 10, View.MeasureSpec.EXACTLY));
      return recyclerView;
   }

   /**
    * Works like createExcelView, but rows and size come from the builder's getRows, getTotalWidth
    * and getTotalHeight.
    */
   private RecyclerView createImageView(Context context, ExportDataBuilder builder) {
      ExcelPrintRowAdapter adapter = new ExcelPrintRowAdapter(builder.getRows());
      View root = LayoutInflater.from(context).inflate(R.layout.root_041c, null, false);
      RecyclerView recyclerView = root.findViewById(R.id.recycler_view_0b76);
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      recyclerView.setAdapter(adapter);
      ViewUtils.measureAndLayout(root, View.MeasureSpec.makeMeasureSpec(builder.getTotalWidth() + 10, View.MeasureSpec.EXACTLY),
              View.MeasureSpec.makeMeasureSpec(builder.getTotalHeight() + 10, View.MeasureSpec.EXACTLY));
      return recyclerView;
   }
}
