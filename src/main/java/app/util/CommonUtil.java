/*
 * Static helpers for date formatting, app version lookup, turning content and file URIs into paths
 * or files, and loading gallery images as bitmaps. The image path goes loadBitmapFromIntent →
 * getFileFromUri → loadScaledBitmap (a bounds pass, then a subsampled decode) → compressBitmap →
 * getExifRotation and rotateBitmap. Each helper is stateless apart from the shared format
 * constants. getExternalStoragePaths reads the path of each storage volume by reflection and needs
 * API 24.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    public static final String        TAG               = CommonUtil.class.getSimpleName();
    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes.
     */
    private static final long MAX_CACHE_SIZE = 10 * 1024 * 1024;
    public static final String DATE_TIME_FORMAT  = "yyyy-MM-dd HH:mm:ss";
    /**
     * The quoted th is printed literally after every day number, whatever the day is.
     */
    public static final String DATE_FORMAT_EN    = "yyyy MMM d'th'";

    public static final String TIME_FORMAT_CN = "MM月dd日 HH:mm";
    public static final String AM_PM_TIME_FORMAT = "a hh:mm";
    public static final String MONTH_DAY_FORMAT_CN    = "MM月dd日";
    public static final String DATE_FORMAT_CN    = "yyyy年MM月dd日";

    /**
     * yyyy-MM-dd HH:mm:ss
     *
     * @param strTime 时间字符串
     * @param format  时间格式
     * @return 转换的毫秒文本
     * @throws ParseException
     */
    public static String parseTimeToMillis(String strTime, String format) throws ParseException {
        // Uses the default locale. ParseException is thrown when the text does not match the
        // pattern, and the result is epoch milliseconds written as a decimal string.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = formatter.parse(strTime);
        return String.valueOf(date.getTime());
    }

    public static int getMonth(long millSec) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millSec);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, in the device's default time
        // zone.
        return calendar.get(Calendar.MONTH)+1;
    }

    public static String formatEnglishDate(long millSec) {
        // The English locale keeps the MMM month abbreviations in English whatever the device
        // language is.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_EN,Locale.ENGLISH);
        return sdf.format(new Date(millSec));
    }

    /**
     * @return 外部存储是否挂载
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获得版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Looks up the app's own package with no extra flags; only the version fields are read
            // from it.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName;
    }

    /**
     * 根据时间戳按照指定格式化 例如：yy年MM月dd HH:mm:ss
     *
     * @param millSecond 毫秒
     */
    public static String formatTime(long millSecond, String pattern) {
        // Locale.CHINA controls locale-dependent pattern letters, such as the AM/PM marker of the
        // a pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return dateFormat.format(new Date(millSecond));
    }

    /**
     * 获得versionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionCode;
    }

    /**
     * 得到是一个月中的具体哪一天
     *
     * @param time 毫秒
     * @return
     */
    public static int getDayOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The day is 1 to 31, taken in the device's default time zone.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static String getPlaceholderPath() {
        return null;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }

        final String scheme = uri.getScheme();
        String data = null;
        // URIs with no scheme or a file scheme already hold the path, so it is returned directly.
        // Content URIs are resolved through the media DATA column, and any other scheme gives
        // null.
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column, and then the
                    // result stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    public static Bitmap loadScaledBitmap(Activity activity, Uri imageUri) throws FileNotFoundException, IOException {

        InputStream is = activity.getContentResolver().openInputStream(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels; outWidth and
        // outHeight stay -1 if the stream cannot be decoded.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        if(srcWidth != -1 && srcHeight != -1) {
            int inSampleSize = 1;
            // Landscape images wider than 480 and portrait images taller than 800 are subsampled
            // by the truncated ratio. For example, 1920 wide gives 4 and 3000 tall gives 3; square
            // images keep 1.
            if(srcWidth > srcHeight && srcWidth > 480) {
                inSampleSize = (int) (srcWidth / 480f);
            } else if(srcWidth < srcHeight && srcHeight > 800) {
                inSampleSize = (int) (srcHeight / 800f);
            }

            // Keeps the sample factor at least 1.
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }

            // New options clear inJustDecodeBounds so this pass decodes the pixels. The stream is
            // reopened because the bounds pass has already read the first one.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = activity.getContentResolver().openInputStream(imageUri);
            Bitmap b = BitmapFactory.decodeStream(is, null, options);
            is.close();
            b = compressBitmap(b);
            return b;
        }
        return null;
    }

    public static Bitmap compressBitmap(Bitmap image){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;

        // Integer division means looping goes on while the JPEG is 103,424 bytes or more. The
        // first pass re-encodes at quality 100 again, then each pass lowers the quality by 10.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options  -= 10;
        }


        // The returned bitmap is decoded again from the final JPEG bytes, so it carries the
        // quality loss of the chosen setting.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static Bitmap loadBitmapFromIntent(Activity activity, Intent data){
        File file = null;
        if(data != null && data.getData()!=null) {
            file = getFileFromUri(activity, data.getData());
        }
        if (file == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // An IOException is only printed, and leads to a null return just below.
            bitmap = CommonUtil.loadScaledBitmap(activity, Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        // The rotation is read from the file's EXIF data because the decoded bitmap does not apply
        // the orientation tag.
        int degree = getExifRotation(file.getAbsolutePath());
        bitmap = rotateBitmap(bitmap, degree);
        if (bitmap == null) {
            return  null;
        }
        return bitmap;
    }

    public static File getFileFromUri(Context activity, Uri pfile){
        if(pfile.getScheme().toString().compareTo("content")==0){
            Cursor cursor = activity.getContentResolver().query(pfile, null, null, null, null);// 根据Uri从数据库中找
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();// 把游标移动到首位
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The path is read only when the cursor has a row and the DATA column exists;
                // otherwise the method falls through to null.
                String filePath = hasRow && index > -1 ? cursor.getString(index) : null;// 获取图片路径
                cursor.close();
                if (filePath != null) {
                    return new File(filePath);
                }
            }
        }else if(pfile.getScheme().toString().compareTo("file")==0){
            return new File(pfile.toString().replace("file://", ""));
        }
        return null;
    }

    public static int getExifRotation(String imgPath){
        try{
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int exifTag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; flipped, transposed or missing
            // orientations all give 0, as does an unreadable file.
            switch (exifTag){
                case ExifInterface.ORIENTATION_ROTATE_90:{
                    return 90;
                }
                case ExifInterface.ORIENTATION_ROTATE_180:{
                    return 180;
                }
                case ExifInterface.ORIENTATION_ROTATE_270:{
                    return 270;
                }
                default:
                    return 0;
            }}catch (IOException e){
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degress){
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        Bitmap tmpbitmap = null;
        try{
            // For a 0 degree angle, createBitmap may return the source object itself, which the
            // identity check below allows for.
            tmpbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }catch (OutOfMemoryError error){

        }
        // If memory runs out, the unrotated input is returned instead of null.
        if (tmpbitmap == null){
            tmpbitmap = bitmap;
        }
        // The source is recycled only when a new bitmap was made, so callers must use the returned
        // bitmap from then on.
        if (bitmap != tmpbitmap){
            bitmap.recycle();
        }
        return tmpbitmap;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<String> getExternalStoragePaths(Context mContext) {
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();//这个方法函数需要Android N(API24) 才支持
        List<String> list = new ArrayList<>();
        try {
            // getPath and isRemovable are called by reflection on StorageVolume.
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method mGetPath = storageVolumeClazz.getMethod("getPath");
            Method mIsRemovable = storageVolumeClazz.getMethod("isRemovable");
            for (int i = 0; i < storageVolumes.size(); i++) {
                StorageVolume storageVolume = storageVolumes.get(i);
                String storagePath = (String) mGetPath.invoke(storageVolume);
                // The primary external storage directory is excluded, so normally only secondary
                // volumes such as SD cards are listed.
                if (!TextUtils.isEmpty(storagePath) && !storagePath.equals(sdCard)) {
                    list.add(storagePath);
                }
                boolean isRemovable = (boolean) mIsRemovable.invoke(storageVolume);
                String descriptionPath = storageVolume.getDescription(mContext);
                Logger.log(TAG, "getExternalPath-- i=" + i + " ,storagePath=" + storagePath + " ,description=" + descriptionPath);
            }
        } catch (Exception e) {
            Logger.log(TAG, "getExternalPath--  e:" + e);
        }
        return list;
    }
}
