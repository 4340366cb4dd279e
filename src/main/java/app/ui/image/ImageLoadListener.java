/*
 * A callback that receives the context, target view, position and data list for an image load.
 */
package app.ui.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片加载监听器
 */
public interface ImageLoadListener<T> {
    void onImageLoad(Context context, ImageView imageView, int position, List<T> dataList);
}
