/*
 * Lets the user take or pick a photo, crops it with UCrop, and reads or compresses the result.
 * showPhotoDialog offers camera or gallery; the camera path writes to a file shared through a
 * FileProvider and remembers it in cameraUri and cameraFile. Once the request codes come back, a
 * crop method takes the image, and getBitmapFromCrop, getCroppedBitmap or getFileFromCrop reads
 * the output, each deleting the camera file first. cropCurrentImage needs a prior camera capture,
 * and release must come last because it drops the activity reference.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.config.AppConstants;
import com.kevin.crop.UCrop;
import app.log.Logger;
import app.order.print.PermissionHelper;
import app.ui.dialog.BottomActionDialog;
import id.zelory.compressor.Compressor;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.ui.activity.CropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoHelper {
    private static final String TAG = "PhotoFromMobileHelper";
    public static final String TEMP_IMAGE_DIR_NAME = "tempImageFile";
    /**
     * Request codes passed with the camera and gallery intents, so the two results can be told
     * apart in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 2018;
    public static final int REQUEST_PICK_IMAGE = 2019;
    private BaseActivity context;
    private BottomActionDialog dialog;
    /**
     * Set only by capturePhoto; cropCurrentImage crops from it, and deleteTempImage requires it
     * non-null before removing cameraFile.
     */
    private Uri cameraUri;
    private File cameraFile;
    private File imageFile;

    private Fragment fragment;
    /**
     * Holds the last bitmap read from a crop so release can recycle it.
     */
    private Bitmap bitmap;

    public PhotoHelper(BaseActivity context) {
        this.context = context;
    }

    private void pickImage() {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, null);

        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // A non-null fragment receives the result instead of the activity, so its own
        // onActivityResult must handle REQUEST_PICK_IMAGE.
        if (fragment != null) {
            fragment.startActivityForResult(pickImageIntent, REQUEST_PICK_IMAGE);
        } else if (context instanceof Activity) {
            context.startActivityForResult(pickImageIntent, REQUEST_PICK_IMAGE);
        }
    }

    private void capturePhoto(File image) {
        // check to see if SDCard is mounted, if so put it there
        if (image == null) {
            // With no file given, a generated .jpg name goes into the camera directory when
            // external storage is mounted and into the app cache otherwise.
            String fileName = ImageUtils.generateFileName(".jpg");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                image = new File(AppConstants.getCameraDirPath() + fileName);
            } else {
                image = new File(context.getCacheDir(), fileName);
            }
        }
        imageFile = image;

        // The camera app writes through this content URI. cameraUri and imageFile are set even if
        // no camera app is found below, so a later crop or delete still sees this file.
        cameraUri = FileProvider.getUriForFile(context, "com.example.app.fileprovider", image);
        cameraFile = image;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfoList;
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each app able to handle the capture intent gets read and write access to the URI,
            // since the one the user picks must write the photo into it.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, cameraUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                context.startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
    }

    public void showDialog() {
        showPhotoDialog((File) null);
    }

    public void showPhotoDialog(File image) {
        // Stored before the dialog is reused: the camera listener reads imageFile at click time,
        // so the file from the latest call wins even though the listeners are bound once.
        this.imageFile = image;
        if (dialog == null) {
            dialog = new BottomActionDialog(context);
            dialog.setFirstText("拍照");
            dialog.setSecondText("从手机相册选择");
            dialog.setFourthText("取消");
            //拍照
            dialog.setFirstClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The capture starts only from the callback run after the camera permission is
                    // granted.
                    PermissionHelper.requestCameraPermission(context, () -> {
                        capturePhoto(imageFile);
                    });
                }
            });

            dialog.setSecondClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });
            //取消
            dialog.setFourthClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    public void cropCurrentImage(int destinationWidth, int destinationHeight) {
        // Uses the URI from the last capture; without a capture, cameraUri is null and the crop
        // gets no source.
        cropImage(cameraUri, destinationWidth, destinationHeight);
    }

    public void cropCurrentImage() {
        cropImage(cameraUri);
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (null != bitmap) {
            // Recycling frees the pixels of a bitmap already returned to callers, so they must
            // stop drawing it before release.
            bitmap.recycle();
        }
        dialog = null;
        // Dropping the activity makes every later method that uses context fail, so the helper is
        // single-use after this.
        context = null;
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public File getImageFile() {
        return imageFile;
    }

    public void cropImage(Uri source) {
        // Square crop capped at 512 by 512 pixels. Every crop writes the same cropImage.jpg in the
        // cache, replacing the previous result.
        UCrop.of(source, Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpg")))  //保存路径
                .withAspectRatio(1.0f, 1)                      //宽高比
                .withMaxResultSize(512, 512)                    //输出大小
                .withTargetActivity(CropActivity.class)
                .start(context);
    }


    public void cropImage(Uri source, int destinationWidth, int destinationHeight) {
        UCrop.of(source, Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpg")))  //保存路径
                .withAspectRatio(4.0f, destinationHeight * 4.0f / destinationWidth)                      //宽高比
                .withMaxResultSize(destinationWidth, destinationHeight)                    //输出大小
                .withTargetActivity(CropActivity.class)
                .start(context);
    }

    public Bitmap getBitmapFromCrop(Intent intent) {
        // The camera original is removed before reading, since the cropped copy is a separate
        // file.
        deleteTempImage();
        Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            try {
                // Decoded through readBitmap as RGB_565, two bytes per pixel and no alpha. An I/O
                // error is only printed, and null is returned without a toast.
                bitmap = readBitmap(context.getContentResolver(), resultUri);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(context.getString(R.string.capturing_error));
        }
        return null;
    }

    public Bitmap getCroppedBitmap(Intent intent) {
        deleteTempImage();
        Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            try {
                // Unlike getBitmapFromCrop, this decodes through MediaStore without forcing
                // RGB_565.
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                        resultUri);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(context.getString(R.string.capturing_error));
        }
        return null;
    }

    public File getFileFromCrop(Intent intent) {
        deleteTempImage();
        Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            // The output URI comes from Uri.fromFile in cropImage, so its path is the cache file
            // path.
            return new File(resultUri.getPath());
        } else {
            ToastUtils.show(context.getString(R.string.capturing_error));
        }
        return null;
    }

    public void handleCropError(Intent intent) {
        deleteTempImage();
        // UCrop's error is shown when present, otherwise the generic capturing_error text.
        Throwable throwable = UCrop.getError(intent);
        if (throwable != null) {
            Logger.error(TAG, "handleCropError: ", throwable);
            ToastUtils.show(throwable.getMessage());
        } else {
            ToastUtils.show(context.getString(R.string.capturing_error));
        }
    }

    public static final Bitmap readBitmap(ContentResolver mContentResolver, Uri uri)
            throws FileNotFoundException, IOException {
        InputStream stream = mContentResolver.openInputStream(uri);
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // BitmapFactory returns null rather than throwing when the data is not a decodable image.
        bitmap = BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        return bitmap;
    }

    public void deleteTempImage() {
        // Only a photo taken by capturePhoto is removed; gallery picks never set cameraFile and
        // stay untouched.
        if (cameraUri != null && cameraFile != null) {
            File file = cameraFile;
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * @return File in cache directory
     */
    @androidx.annotation.Nullable
    public File compressToTempFile(File file) {
        // Compressed copies go into a tempImageFile folder of the cache, created on demand; an
        // IOException yields null.
        File cacheDir = new File(context.getCacheDir(), TEMP_IMAGE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File compressedFile = null;
        try {
            compressedFile = new Compressor(context).setDestinationDirectoryPath(cacheDir.getAbsolutePath()).compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressedFile;
    }

    /**
     * @return File in cache directory
     */
    @androidx.annotation.Nullable
    public File compressToTempFileNamed(File file, String filename) {
        File cacheDir = new File(context.getCacheDir(), TEMP_IMAGE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File compressedFile = null;
        try {
            // Same as compressToTempFile, but with the output name given by the caller.
            compressedFile = new Compressor(context).setDestinationDirectoryPath(cacheDir.getAbsolutePath()).compressToFile(file, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressedFile;
    }

    @androidx.annotation.Nullable
    public File compressToDir(File file, String dir, String filename) {
        // The target directory is created on demand, and the path is passed to Compressor
        // unchanged.
        File cameraDir = new File(dir);
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
        File compressedFile = null;
        try {
            compressedFile = new Compressor(context).setDestinationDirectoryPath(dir).compressToFile(file, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compressedFile;
    }

}
