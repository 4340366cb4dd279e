/*
 * An ImageView that draws its image clipped to a circle, with an optional stroked ring around it.
 * Every way of setting the image turns it into a Bitmap, and updateShader then recomputes the
 * BitmapShader, both radii and the crop matrix. Changes of size or border width also go through
 * updateShader. Because the superclass constructor can set an image before this class is
 * initialized, such a call only sets pendingSetup, and init runs it afterwards. Only CENTER_CROP
 * is accepted as the scale type, and adjustViewBounds cannot be turned on.
 */
package com.lorvinix.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import g3.v.d.R;

public class CircleImageView extends AppCompatImageView
{

    /**
     * The fixed scale type; getScaleType reports it and setScaleType rejects every other value.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    // 默认设置
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_PADDING = 2;
    private static final int DEFAULT_BORDER_WIDTH = 0;

    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private Bitmap sourceBitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float borderRadius;
    private float circleRadius;

    /**
     * Both fields stay false while the superclass constructor runs, because they have no
     * initializers; init sets ready.
     */
    private boolean ready;
    private boolean pendingSetup;

    public CircleImageView(Context context)
    {
        super(context);

        init();
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleImageView,
                defStyle, 0
        );

        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);

        a.recycle();

        init();
    }

    private Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable == null)
        {
            return null;
        } else if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try
        {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable)
            {
                // A ColorDrawable has no intrinsic size, so a 2x2 bitmap is filled with its color
                // instead.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else
            {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e)
        {
            // On out-of-memory the result is null, and updateShader then leaves the previous
            // shader in place.
            return null;
        }
    }

    private void init()
    {
        // Calls super because this class's own setScaleType only checks its argument and never
        // applies it.
        super.setScaleType(SCALE_TYPE);
        ready = true;

        // Runs the shader setup that was deferred while the superclass constructor set an image.
        if (pendingSetup)
        {
            updateShader();
            pendingSetup = false;
        }
    }

    private void updateShader()
    {
        // 尚未初始化完成时延后设置
        if (!ready)
        {
            pendingSetup = true;
            return;
        }

        if (sourceBitmap == null)
        {
            return;
        }

        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on this radius. For a 100x100 view with a border of 4 it is 48, so
        // the 4-pixel ring spans 46 to 50 and touches the view edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        // Insets the image area by the full border on every side; in the same example it is 92x92,
        // giving a circleRadius of 46 that meets the ring's inner edge.
        drawableRect.set(
                borderWidth,
                borderWidth,
                viewRect.width() - borderWidth,
                viewRect.height() - borderWidth
        );
        circleRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix()
    {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // 图片比显示区域更宽时按高度缩放并水平居中, 否则按宽度缩放并垂直居中
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight)
        {
            // Example: a 200x100 bitmap in a 92x92 area is wider, so scale is 0.92 and dx is (92 -
            // 184) / 2 = -46, which centres the middle of the image horizontally.
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else
        {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating, then shifted by the border. dx = -46
        // gives (int)(-45.5) + 4 = -41, and dy = 0 gives 4.
        shaderMatrix.postTranslate(
                (int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth
        );

        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor()
    {
        return borderColor;
    }

    public int getBorderWidth()
    {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType()
    {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Skips drawing entirely when there is no drawable, so an empty view shows neither image
        // nor ring.
        if (getDrawable() == null)
        {
            return;
        }

        // The centre uses integer division, so an odd width such as 101 puts it at 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);

        if (borderWidth != 0)
        {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The radii depend on the view size, so every resize rebuilds the geometry.
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds)
    {
        if (adjustViewBounds)
        {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor)
    {
        if (borderColor == this.borderColor)
        {
            return;
        }

        this.borderColor = borderColor;
        // Only the colour changes, so a redraw is enough and the geometry is kept.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth)
    {
        if (borderWidth == this.borderWidth)
        {
            return;
        }

        this.borderWidth = borderWidth;
        // The border width moves both radii and the image inset, so the shader is fully rebuilt.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        sourceBitmap = bm;

        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        sourceBitmap = drawableToBitmap(drawable);

        updateShader();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        // Reads back the drawable that the superclass resolved from the resource id.
        sourceBitmap = drawableToBitmap(getDrawable());

        updateShader();
    }

    @Override
    public void setImageURI(Uri uri)
    {
        super.setImageURI(uri);
        sourceBitmap = drawableToBitmap(getDrawable());

        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType)
    {
        if (scaleType != SCALE_TYPE)
        {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
