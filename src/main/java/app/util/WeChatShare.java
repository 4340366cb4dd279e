package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享
 */
public class WeChatShare {
    /**
     * VIDEO_MIME serves both as an intent type and as the switch that sends a file through the
     * MediaStore path instead of FileProvider.
     */
    public static final String VIDEO_MIME = "video/*";
    public static final String IMAGE_MIME = "image/*";
    public static final String EXCEL_MIME = "application/vnd.ms-excel";
    //微信缩略图大小
    public static final int THUMB_SIZE = 150;

    /**
     * 以图片类型分享多个文件给第三方应用
     * @param context 上下文
     * @param files 文件
     * @param text 文本
     */
    public static void shareImagesViaIntent(Context context, List<File> files, String text) {
        sendFilesViaIntent(context, files, IMAGE_MIME, text);
    }

    /**
     * 分享视频到微信
     *
     * @param context 上下文
     * @param file    视频文件
     * @param title   标题
     */
    public static void shareVideo(Context context, File file, String title) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        String fileId = resolveShareUri(context, file, VIDEO_MIME).toString();

        //以文件形式发送视频
        WXFileObject video = new WXFileObject();
        video.filePath = fileId;

        //用 WXFileObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("video"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // WXSceneSession targets a chat session; every SDK share in this class uses it.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);  //调用api接口发送数据到微信
    }

    public static void shareImageWithTitle(Context context,File file,String title){
        shareImage(context,file,title);
    }

    public static void shareExcel(Context context, File file, String title) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        // An Excel file is not a video, so on Android N and above resolveShareUri always takes the
        // FileProvider path here.
        String fileId = resolveShareUri(context, file, EXCEL_MIME).toString();

        WXFileObject fileObj = new WXFileObject();
        fileObj.filePath = fileId;

        WXMediaMessage msg = new WXMediaMessage(fileObj);
        msg.title = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("excel");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享视频文件，以文件名作为标题
     * @param context 上下文
     * @param file 视频文件
     * @param title 未使用
     */
    public static void shareVideoWithFileName(Context context, File file, String title) {
        // The title argument is replaced by the file name, so a file report.mp4 is shared with the
        // title "report.mp4".
        shareVideo(context, file, file.getName());
    }

    /**
     * 分享 Excel 表格文件，以文件名作为标题
     * @param context 上下文
     * @param file 文件
     * @param title 未使用
     */
    public static void shareExcelWithFileName(Context context, File file, String title) {
        shareExcel(context, file, file.getName());
    }

    /**
     * 分享文件给第三方应用
     * @param context 上下文
     * @param file 文件
     * @param type 类型
     * @param text 文本
     */
    public static void sendFileViaIntent(
            Context context,
            File file,
            String type,
            String text
    ) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (VIDEO_MIME.equals(type)) {
                uri = queryVideoUri(context, file);
            } else {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            }
            context.grantUriPermission("com.tencent.mm",
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(type);
        Intent chooser = Intent.createChooser(shareIntent, text);
        // resolveActivity is checked on the inner ACTION_SEND intent; if no installed app accepts
        // it, the method returns without showing anything.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }
    }

    /**
     * 分享文件给第三方应用
     * @param context 上下文
     * @param files 文件
     * @param type 类型
     * @param text 文本
     */
    public static void sendFilesViaIntent(
            Context context,
            List<File> files,
            String type,
            String text
    ) {
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        for (File file : files) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (VIDEO_MIME.equals(type)) {
                    uri = queryVideoUri(context, file);
                } else {
                    uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
                }
                context.grantUriPermission("com.tencent.mm",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            uriArrayList.add(uri);
        }
        // All Uris are sent together in EXTRA_STREAM as one ArrayList, as ACTION_SEND_MULTIPLE
        // expects.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
        shareIntent.setType("*/*");
        Intent chooser = Intent.createChooser(shareIntent, text);
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }
    }

    /**
     * 查询视频URI
     * @param context 上下文
     * @param videoFile 视频文件
     * @return 视频URI
     */
    private static Uri queryVideoUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Uri videoUri = null;

        // 先在媒体库中查找已有记录
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{filePath}, null);

        // Only the first matching row is used, and the cursor is closed whether or not a row was
        // found.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                videoUri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            }
            cursor.close();
        }
        // With no existing row, a new row holding only the path is inserted. If insert returns
        // null, the method falls back to the FileProvider Uri below.
        if (videoUri == null) {
            // 插入媒体库
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (videoUri == null) {
            // 媒体库插入失败，使用 FileProvider
            videoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", videoFile);
        }
        return videoUri;
    }

    /**
     * 解析分享URI
     * @param context 上下文
     * @param file 文件
     * @param type 类型
     * @return 分享URI
     */
    private static Uri resolveShareUri(Context context, File file, String type) {
        Uri uri;
        // Same Uri choice as in the intent helpers. With no intent to carry a grant flag, only the
        // explicit grant to the WeChat package gives read access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (VIDEO_MIME.equals(type)) {
                uri = queryVideoUri(context, file);
            } else {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            }
            context.grantUriPermission("com.tencent.mm",
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    /**
     * 分享图片到微信
     *
     * @param context 上下文
     * @param file    图片文件
     * @param title   图片标题
     */
    public static void shareImage(Context context, File file, String title) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        String fileId = resolveShareUri(context, file, IMAGE_MIME).toString();

        //初始化一个WXImageObject，填写图片路径
        WXImageObject imageObject = new WXImageObject();
        // The image path is the Uri string from resolveShareUri, and no thumbnail is set for this
        // message.
        imageObject.setImagePath(fileId);

        //用 WXImageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = imageObject;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);  //调用api接口发送数据到微信
    }

    /**
     * 分享图片到微信
     *
     * @param context 上下文
     * @param bitmap  图片
     * @param title   图片描述
     */
    public static void shareBitmap(Context context, Bitmap bitmap, String title) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        //初始化一个WXImageObject对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        //给WXMediaMessage对象设置标题
        msg.title = title;
        // 设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // The thumbnail is scaled to exactly THUMB_SIZE on both sides, so a non-square image is
        // stretched. createScaledBitmap can return the source itself, and recycling is skipped
        // then so the thumbnail stays usable. Otherwise the caller's bitmap is recycled here and
        // must not be used after this call.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        // bitmapToPngBytes recycles the thumbnail after encoding it.
        msg.thumbData = bitmapToPngBytes(thumb, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);  //调用api接口发送数据到微信
    }

    /**
     * 图片生成字节数组
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress does not affect the result, because the encoded bytes are
        // already in the stream.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the array has already been copied
            // out.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构建事务ID
     */
    private static String buildTransactionId(String type) {
        // The type followed by the current milliseconds: "img" at 1234 ms gives "img1234". Two
        // requests of the same type in the same millisecond get the same id.
        return type == null ?
                String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }
}
