/*
 * A callback that decides, per list position, whether an item's image should be skipped.
 */
package app.ui.image;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片加载拦截器
 */
public interface ImageLoadInterceptor<T> {
    boolean shouldSkipImage(Context context, ImageView imageView, int position, List<T> dataList);
}
