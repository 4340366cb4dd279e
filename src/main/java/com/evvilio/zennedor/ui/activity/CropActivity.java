/*
 * Crops an image with the com.kevin.crop view and returns the result to the caller. onCreate binds
 * the views, and configureCropView turns on scale and rotation, styles the overlay and reads from
 * the intent extras the input and output URIs plus an optional aspect ratio and maximum size.
 * bindListeners hooks up the buttons and the load listener. Done crops the bitmap, writes it as
 * JPEG to the output URI and returns RESULT_OK with the URI and aspect ratio; load and save
 * failures set result code 96 with the Throwable under the Error extra.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.UCropView;
import com.kevin.crop.view.TransformImageView;
import com.evvilio.zennedor.R;

import app.log.Logger;
import app.media.image.io.StreamUtils;

import java.io.OutputStream;

public class CropActivity extends Activity {

    private static final String LOG_TAG = "CropActivity";

    TextView cancelButton;
    TextView doneButton;
    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;

    /**
     * Set by readIntentExtras; saveCroppedImage writes the crop to it and reports it back.
     */
    private Uri outputUri;

    private void configureCropView() {
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);

        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        overlayView.setOvalDimmedLayer(false); // 矩形还是椭圆
        overlayView.setShowCropFrame(true); // 是否显示矩形裁剪框
        overlayView.setShowCropGrid(false); // 是否显示网格

        // Extras are read after the overlay is styled, so the image load starts on an already
        // configured view.
        readIntentExtras(getIntent());
    }

    private void bindListeners() {
        cropImageView.setTransformImageListener(transformListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });

    }

    private void initViews() {
        cropView = findViewById(R.id.ucrop);
        cancelButton = findViewById(R.id.cancel_btn);
        doneButton = findViewById(R.id.done_btn);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // configureCropView uses cropImageView and overlayView, so both must be fetched from
        // cropView before it runs.
        configureCropView();
        bindListeners();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity_0086);
        initViews();
    }

    /**
     * Both URIs are required: if either is missing, or the image can't be set, an error result is
     * set and finish() is called.
     */
    private void readIntentExtras(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        outputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }
        // 定义宽高比
        boolean aspectRatioSet = intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false);
        if (aspectRatioSet) {
            float ratioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float ratioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);
            // The ratio is X divided by Y, so 16 and 9 give about 1.78; if either value is 0 or
            // less, 0 is passed to the view.
            if (ratioX > 0 && ratioY > 0) {
                cropImageView.setTargetAspectRatio(ratioX / ratioY);
            } else {
                cropImageView.setTargetAspectRatio(0);
            }
        }
        // 定义最大图片大小
        boolean maxSizeSet = intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false);
        if (maxSizeSet) {
            int maxX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
            // The limits are set only when both sides are positive; otherwise the problem is
            // logged and no limit is applied.
            if (maxX > 0 && maxY > 0) {
                cropImageView.setMaxResultImageSizeX(maxX);
                cropImageView.setMaxResultImageSizeY(maxY);
            } else {
                Logger.log(LOG_TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    /**
     * Compresses the crop at JPEG quality 100 into the output URI and recycles the bitmap once it
     * has been written. The finally block closes the stream on every path, including when opening
     * or compressing throws.
     */
    private void saveCroppedImage() {
        OutputStream outputStream = null;
        try {
            Bitmap bitmap = cropImageView.cropImage();
            if (bitmap != null) {
                outputStream = getContentResolver().openOutputStream(outputUri);
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                bitmap.compress(compressFormat, 100, outputStream);
                bitmap.recycle();

                setResultUri(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            } else {
                setResultError(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            setResultError(e);
            finish();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Sends the URI of the saved image and its aspect ratio as a result of this Activity.
     */
    private void setResultUri(Uri uri, float resultAspectRatio) {
        // Callers read the URI and aspect ratio back with the same com.kevin.crop extra keys that
        // are used for the input.
        setResult(RESULT_OK, new Intent()
                .putExtra("com.kevin.crop.OutputUri", uri)
                .putExtra("com.kevin.crop.CropAspectRatio", resultAspectRatio));
    }

    /**
     * Sends error as a result of this Activity.
     */
    private void setResultError(Throwable throwable) {
        // Result code 96 with the Throwable under the Error extra is what every failure path in
        // this class reports.
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }

    /*
     * 变换监听器
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // When the image has loaded, the crop view plays a rotate animation. The view becomes
            // visible and the image is fitted to the crop bounds as the animation starts.
            Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_001a);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropView.startAnimation(rotate);
        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A failed load ends the screen with the error result.
            setResultError(e);
            finish();
        }
    };

}
