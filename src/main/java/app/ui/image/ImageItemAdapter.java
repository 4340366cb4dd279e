/*
 * Base class for list items that show an image. Subclasses implement bindItem and may override
 * shouldLoadImage and loadImage; by default these return false and do nothing. createImageView
 * builds a PressImageView using the adapter's pressEffect flag and center-crop scaling. The flag
 * is read when a view is created, so a later setPressEffect call affects only views created after
 * it.
 */
package app.ui.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 带图片的列表项基类
 */
public abstract class ImageItemAdapter<T> {

    private boolean fadeEnabled = true;

    /**
     * 按下效果开关（默认true）
     */
    private boolean pressEffect = true;

    /**
     * 创建ImageView（使用自定义的PressImageView实现按下效果）
     */
    protected ImageView createImageView(Context context) {
        ImageView imageView = new PressImageView(context);
        ((PressImageView) imageView).setPressEffect(pressEffect);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected boolean shouldLoadImage(Context context, ImageView imageView, int position, List<T> dataList) {
        return false;
    }

    protected void loadImage(Context context, ImageView imageView, int position, List<T> dataList) {
    }

    public boolean getFadeEnabled() {
        return fadeEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public boolean getPressEffect() {
        return pressEffect;
    }

    public void setPressEffect(boolean pressEffect) {
        this.pressEffect = pressEffect;
    }

    /**
     * 绑定Item数据到ImageView
     */
    protected abstract void bindItem(Context context, ImageView imageView, T item);
}
