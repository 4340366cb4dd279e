/*
 * Static helpers for Android views. They adjust TabLayout spacing through reflection, show and
 * hide the soft keyboard, and show simple alert dialogs. They render every RecyclerView adapter
 * item off-screen into one tall Bitmap, swap EditText text without firing a watcher stored in the
 * view tag, and start an app update check. The text-watcher helpers rely on attachTextWatcher
 * having stored the watcher in the EditText tag, which detachTextWatcher later reads back.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.google.android.material.tabs.TabLayout;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.network.api.VersionInfoResponse;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import app.config.AppConstants;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * View相关操作
 */
public class ViewUtils {

    /**
     * TabLayout设置每个Tab两边的间距
     *
     * @param leftPadding  左边dp值
     * @param rightPadding 右边dp值
     */
    public static void adjustTabSpacing(final TabLayout tabs, final int leftPadding, final int rightPadding) {
        // Posting defers the work until the tabs have been attached and laid out, so the strip and
        // text widths exist.
        tabs.post(() -> {
            try {
                // Relies on the first child of the TabLayout being the LinearLayout strip that
                // holds the tab views.
                LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                // Converts dp to pixels with the system display metrics, and the cast truncates.
                // For example, 8 dp at density 2.0 gives 16 px.
                int leftDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        leftPadding, Resources.getSystem().getDisplayMetrics());
                int rightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        rightPadding, Resources.getSystem().getDisplayMetrics());
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    Field mTextView;
                    try {
                        // The tab's text view is a non-public field, so its name is looked up
                        // reflectively: mTextView first, then textView.
                        mTextView = tabView.getClass().getDeclaredField("mTextView");
                    } catch (NoSuchFieldException e) {
                        mTextView = tabView.getClass().getDeclaredField("textView");
                    }
                    mTextView.setAccessible(true);
                    TextView mTextViewInstance = (TextView) mTextView.get(tabView);
                    // Removes the tab's own padding so that width plus the margins set the spacing
                    // alone.
                    tabView.setPadding(0, 0, 0, 0);
                    int width = mTextViewInstance.getWidth();
                    if (width == 0) {
                        // A text view not laid out yet reports width 0. measure(0, 0) asks for its
                        // unconstrained size instead.
                        mTextViewInstance.measure(0, 0);
                        width = mTextViewInstance.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;

                    params.leftMargin = leftDp;
                    params.rightMargin = rightDp;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        // 隐藏键盘
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so whichever view has focus in the activity loses
        // the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获得当前布局的 rootView
     */
    public static View getContentView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Returns the root of the layout set with setContentView, the first child of
        // android.R.id.content.
        return content.getChildAt(0);
    }

    /**
     * Returns null when there is no adapter. Each item is bound to a fresh holder and measured at
     * the RecyclerView's width with unspecified height. Each item's drawing cache is kept by
     * index, and the slices are then stacked top to bottom.
     */
    public static Bitmap captureFullList(RecyclerView recyclerView) {
        Bitmap bitmap = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (Objects.nonNull(adapter)) {
            int itemCount = adapter.getItemCount();
            Paint paint = new Paint();
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); //最大内存
            int cacheMemory = maxMemory / 8;    //使用最大内存的1/8来存储图片
            // The cache is keyed by the item index as a string, which the drawing loop below uses
            // to read slices back in order.
            LruCache<String, Bitmap> lruCache = new LruCache<>(cacheMemory);
            int height = 0;
            //先把所有的bitmap画好
            for (int i = 0; i < itemCount; ++i) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (Objects.nonNull(drawingCache)) {
                    lruCache.put(String.valueOf(i), drawingCache);
                }
                // Every item's measured height is summed, including items whose drawing cache was
                // null.
                height += holder.itemView.getMeasuredHeight();
            }
            // An empty adapter gives height 0, which Bitmap.createBitmap rejects with
            // IllegalArgumentException.
            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = recyclerView.getBackground();
            // Only a plain color background is painted; other drawables leave the bitmap
            // unpainted.
            if (bgDrawable instanceof ColorDrawable) {
                ColorDrawable lp = (ColorDrawable) bgDrawable;
                canvas.drawColor(lp.getColor());
            }
            int top = 0;
            for (int i = 0; i < itemCount; ++i) {
                Bitmap drawingCache = lruCache.get(String.valueOf(i));
                // 没有缓存的item（如高度为0）跳过
                if (drawingCache == null) {
                    continue;
                }
                canvas.drawBitmap(drawingCache, 0F, top, paint);
                // Skipped items don't advance top, so the cached slices are stacked with no gaps
                // for them.
                top += drawingCache.getHeight();
                drawingCache.recycle();
            }
        }
        return bitmap;
    }

    public static void showMessageDialog(Context context, String message) {
        showTitledMessageDialog(context, null, message);
    }

    public static void showTitledMessageDialog(Context context, String title, String message) {
        // A null or empty title falls back to a string resource. The positive button has no
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.set_title_07e8) : title)
                .setPositiveButton(R.string.set_positive_button_0aec, null)
                .setMessage(message)
                .show();
    }

    /**
     * 按给定宽高测量并布局
     */
    public static void measureAndLayout(View rootView, int w, int h) {
        rootView.layout(0, 0, w, h);
        // Exact specs force the view to exactly w by h. This is meant for views that are rendered
        // without being attached to a window.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // The final layout uses the measured size, so children are placed before the view is
        // drawn.
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
    }

    /**
     * A holder is reused until the view type changes, and every slice is drawn at
     * position 0's height. For example, 10 items at 150 px give a 1500 px bitmap. A null adapter
     * throws NullPointerException, and an empty adapter gives height 0, so createBitmap throws.
     */
    public static Bitmap captureAdapterItems(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter.getItemCount();
        RecyclerView.ViewHolder holder = recyclerView.getAdapter().createViewHolder(recyclerView, adapter.getItemViewType(0));
        recyclerView.getAdapter().onBindViewHolder(holder, 0);
        // The first item is measured with unspecified height, so its natural height sets the slice
        // height.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), holder.itemView.getMeasuredHeight() * itemCount, Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();

        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        canvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, 0, paint);
        // The cache is destroyed after each draw so the next buildDrawingCache reflects the
        // rebound content.
        holder.itemView.setDrawingCacheEnabled(false);
        holder.itemView.destroyDrawingCache();
        int top = 0 + holder.itemView.getMeasuredHeight();

        for (int i = 1; i < itemCount; i++) {
            // A new holder is created only when the view type changes. It is measured EXACTLY at
            // the height of the holder it replaces, instead of being measured to fit its own
            // content.
            if (adapter.getItemViewType(i) != holder.getItemViewType()) {
                int height = holder.itemView.getMeasuredHeight();
                holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
            }
            // A reused holder is rebound but not re-measured, so its size stays fixed while its
            // content changes.
            recyclerView.getAdapter().onBindViewHolder(holder, i);
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            canvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, top, paint);
            top += holder.itemView.getMeasuredHeight();
            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * 设置TextChangedListener
     */
    public static void attachTextWatcher(EditText editText, SimpleTextWatcher textWatcher) {
        // The watcher is kept in the view tag so detachTextWatcher can find it. Any other object
        // in the tag makes that cast throw ClassCastException.
        editText.setTag(textWatcher);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 取消绑定TextChangedListener
     */
    public static SimpleTextWatcher detachTextWatcher(EditText editText) {
        // Returns null when no watcher was attached, so callers must not assume one exists.
        SimpleTextWatcher textWatcher = (SimpleTextWatcher) editText.getTag();
        if (!Objects.isNull(textWatcher)) {
            editText.removeTextChangedListener(textWatcher);
        }
        return textWatcher;
    }

    /**
     * 设置新值并将光标移到末尾，期间暂时解绑TextChangedListener
     */
    public static void setTextKeepCursor(EditText editText, String text) {
        // Detaching first stops setText from firing the watcher. Reattaching afterwards restores
        // both the listener and the tag.
        SimpleTextWatcher textWatcher = ViewUtils.detachTextWatcher(editText);
        editText.setText(text);
        // Places the cursor after the last character of the new text.
        editText.setSelection(editText.getText().length());
        if (!Objects.isNull(textWatcher)) {
            ViewUtils.attachTextWatcher(editText, textWatcher);
        }
    }

    public static void hideKeyboardForFragment(Fragment fragment) {
        // 隐藏键盘
        View view = fragment.requireActivity().getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // 显示键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even without an explicit user request.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void setTextAndCursorToEnd(EditText editText, final String newText) {
        // Unlike setTextKeepCursor, any attached watchers fire for this change.
        editText.setText(newText);
        editText.setSelection(editText.getText().length());
    }

    /**
     * 检查app版本更新
     */
    public static void checkAppUpdate(final Activity activity) {
        String cacheDirPath = AppConstants.getCacheDirPath(activity);
        UpdateHttpClient updateHttpClient = new UpdateHttpClient();
        // UpdateHttpClient carries the version-check request and the package download for the
        // update manager.
        UpdateAppManager.Builder manager = new UpdateAppManager.Builder().setActivity(activity).setHttpManager(updateHttpClient);
        String url = "https://updates.example/package/app_official.json";
        // The version check is a GET (setPost(false)), default params are left out, and downloads
        // go to the app's cache directory.
        manager
                .setUpdateUrl(url)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(false)
                .hideDialogOnDownloading()
                .setTopPic(R.mipmap.set_top_pic_0011)//设置头部的图片
                .setThemeColor(-21411)//设置背景色
                .setTargetPath(cacheDirPath)//下载之后的存放目录
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                    }
                })
                .setIgnoreDefParams(true)
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // The dialog fragment is shown only when parseJson produced a bean marking
                        // an update.
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // The check time is saved here and in noNewApp, so each completed check
                        // updates it.
                        CachePreference.INSTANCE.setLastCheckNewVersionTime(DateUtils.getCurrentTime());
                        UpdateAppBean retAppBean = new UpdateAppBean();
                        VersionInfoResponse versionInfoResponse = JsonUtil.parseJStr2Object(VersionInfoResponse.class, json);
                        PackageManager packageManager = activity.getPackageManager();
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // An update is offered only when the response parses, passes checkValid,
                        // the installed package info was found, and the remote versionCode is
                        // higher. Otherwise the bean is returned unset.
                        if (Objects.nonNull(versionInfoResponse) && versionInfoResponse.checkValid() && Objects.nonNull(packageInfo) && packageInfo.versionCode < versionInfoResponse.versionCode) {
                            retAppBean.setUpdate("Yes")
                                    .setNewVersion(versionInfoResponse.versionName)
                                    .setApkFileUrl(versionInfoResponse.url)
                                    .setUpdateLog(versionInfoResponse.note)
                                    .setTargetSize(MathUtils.formatFileSize(versionInfoResponse.size))
                                    .setConstraint(false);
                        }
                        return retAppBean;
                    }

                    @Override
                    protected void noNewApp(String s) {
                        CachePreference.INSTANCE.setLastCheckNewVersionTime(DateUtils.getCurrentTime());
                    }
                });
    }

    /**
     * 缩进
     */
    public static float getLevelSpacing(Context context, int level) {
        // Levels 1 and 2 each have their own dimension resource.
        if (level == 1) {
            return context.getResources().getDimension(R.dimen.dimen_01f5);
        } else if (level == 2) {
            return context.getResources().getDimension(R.dimen.dimen_01f9);
        }
        // Other levels scale one base dimension linearly, so level 0 gives 0 and a negative level
        // gives a negative spacing. For example, a 10 px base at level 3 gives 30 px.
        return context.getResources().getDimension(R.dimen.dimen_01f4) * level;
    }
}
