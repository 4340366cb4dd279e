/*
 * Shows a list of images in a swipeable full-screen pager, with a "current/total" page counter and
 * a save button. newInstance packs the starting index, the list of image strings and a local-save
 * flag into arguments, which onCreate reads back. createContentView binds the views, and
 * onActivityCreated then attaches the adapter and shows the starting page. Strings starting with
 * "http" are loaded as remote URLs and any other string as a file path. The save button is shown
 * for remote images, or for any image when the local-save flag is set. Saving downloads a remote
 * image into the camera directory and adds it to the gallery, or passes a local file to
 * ImageUtils.scanImageFile.
 */
package com.evvilio.zennedor.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.ui.widget.PhotoViewPager;
import com.evvilio.zennedor.ui.widget.PhotoImageView;

import app.config.AppConstants;
import app.util.FileUtils;
import app.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "ImagePreviewFragment_Tag";

    /**
     * Index of the page on screen. The save handler reads it, and onPageSelected keeps it current.
     */
    private int currentIndex;
    private ArrayList<String> imageUrls;
    /**
     * When true, the save button stays visible for local file paths too, not only for http URLs.
     */
    private boolean localSavable;

    private PhotoViewPager viewPager;
    private TextView pageIndicator;
    /**
     * Stays 0 when no list or an empty list is passed, so the counter then reads "n/0".
     */
    private int imageCount = 0;
    private Handler handler;
    private View saveButton;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Position is zero-based and the counter is one-based, so page 0 of 5 shows "1/5".
            updatePageIndicator(position);
            currentIndex = position;
            // The bounds check keeps a position past the list's end from throwing; in that case
            // the button visibility is left as it was.
            if (imageUrls != null && imageUrls.size() > position) {
                // startsWith("http") also matches "https" URLs. INVISIBLE rather than GONE keeps
                // the button's space in the layout.
                if (imageUrls.get(position).startsWith("http") || localSavable) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    private void updatePageIndicator(int position) {
        // For example, position 2 with imageCount 7 gives "3/7".
        pageIndicator.setText((position + 1) + "/" + imageCount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keys must match those written in newInstance. The defaults apply when a key is absent:
        // index 0 and no local saving.
        currentIndex = bundle.getInt("story_index", 0);
        imageUrls = bundle.getStringArrayList("story_image");
        localSavable = bundle.getBoolean("local_savable", false);
        if (imageUrls != null && !imageUrls.isEmpty()) {
            imageCount = imageUrls.size();
        }
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives each image its own PhotoImageView. The view object is also the page key, which is why
     * isViewFromObject compares by identity and destroyItem removes the key as a view.
     */
    class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public int getCount() {
            // A null or empty list yields zero pages, so instantiateItem is never asked for an
            // index.
            if (imageUrls == null || imageUrls.isEmpty()) {
                return 0;
            }
            return imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is created per page, and the pager drops it again through destroyItem
            // once the page leaves its kept range.
            final PhotoImageView iv = new PhotoImageView(false, requireContext());
            iv.setNeedFullScreen(false);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A null entry still gets an empty view added, so page positions stay aligned with
            // list indexes.
            if (imageUrls.get(position) != null) {
                if (!imageUrls.get(position).startsWith("http")) {
                    Uri uri = Uri.fromFile(new File(imageUrls.get(position)));
                    // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves
                    // bitmap memory but drops transparency.
                    Picasso.get().load(uri).config(Bitmap.Config.RGB_565).into(iv);
                } else {
                    Picasso.get().load(imageUrls.get(position)).config(Bitmap.Config.RGB_565).into(iv);
                }
            }
            container.addView(iv);
            return iv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn: {
                // The image under the current page is chosen through currentIndex, which
                // onPageSelected and the initial setup keep in step with the pager.
                String imagePath = imageUrls.get(currentIndex);
                if (imageUrls.get(currentIndex).startsWith("http")) {
                    // A new file name is generated on each tap, so saving the same image twice
                    // produces two files.
                    String filename = ImageUtils.generateFileName(".png");
                    // setPassIfAlreadyCompleted(false) makes the task download again rather than
                    // skip a file it already finished. The 30 ms setting is the minimum gap
                    // between progress callbacks.
                    DownloadTask task = new DownloadTask.Builder(imagePath, AppConstants.getCameraDirPath(), filename)
                            .setMinIntervalMillisCallbackProcess(30)
                            .setPassIfAlreadyCompleted(false).build();
                    // enqueue runs the download asynchronously, so the click returns at once and
                    // the gallery insert happens later in taskEnd.
                    task.enqueue(new DownloadListener() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task) {

                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                            // The file goes into the gallery only when the download completed.
                            // The other callbacks do nothing.
                            File file = task.getFile();
                            if (cause == EndCause.COMPLETED && file != null) {
                                // The application instance is passed rather than this fragment's
                                // context, so the insert does not depend on the fragment still
                                // being attached when the download ends.
                                FileUtils.insertImageToGallery(App.getInstance(), file);
                            }
                        }

                        @Override
                        public void connectEnd(@NonNull DownloadTask task, int blockCount, int currentOffset, @NonNull Map<String, List<String>> requestHeaderFields) {

                        }

                        @Override
                        public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                        }

                        @Override
                        public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                        }

                        @Override
                        public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long currentOffset) {

                        }

                        @Override
                        public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long currentOffset) {

                        }

                        @Override
                        public void connectStart(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                        }

                        @Override
                        public void fetchStart(@NonNull DownloadTask task, int requestCode, long contentLength) {

                        }

                        @Override
                        public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                        }

                        @Override
                        public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> responseHeaderFields) {

                        }
                    });
                } else {
                    // Local images are not copied; the existing file is handed to
                    // ImageUtils.scanImageFile.
                    ImageUtils.scanImageFile(requireContext(), new File(imagePath));
                }
            }
            break;

            case R.id.back_btn: {
                // getActivity() is null once the fragment is detached, so the check avoids a crash
                // on a late click.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            break;
        }
    }

    /**
     * Builds the fragment with its arguments. The list is stored in the Bundle and read back in
     * onCreate under the same keys.
     */
    public static ImagePreviewFragment newInstance(int currentIndex, ArrayList<String> imageUrls, boolean localSavable) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("story_index", currentIndex);
        bundle.putStringArrayList("story_image", imageUrls);
        bundle.putBoolean("local_savable", localSavable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        // viewPager is bound in createContentView, so that must run before this method.
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // The button visibility and counter below repeat what onPageSelected does, so the first
        // page is set up correctly whether or not the listener fires for this initial selection.
        viewPager.setCurrentItem(currentIndex);
        if (imageUrls.get(currentIndex).startsWith("http") || localSavable) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
        updatePageIndicator(currentIndex);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container,
                false);
        viewPager = view.findViewById(R.id.photo_preview_viewpager);
        pageIndicator = view.findViewById(R.id.photo_preview_tv);
        View backButton = view.findViewById(R.id.back_btn);
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        return view;
    }
}
