/*
 * Stand-in for the file picker library's FilePickerConfig (AndroidFilePicker, which no registry
 * serves). The library shows its own browsing screen; this stand-in lists, in a dialog, the files
 * under the chosen storage root (subfolders included) that the registered kinds and the filter
 * keep. A tap picks the file, and the result reaches the caller's onActivityResult with the
 * request code and RESULT_OK, as the library's screen does; cancelling reports RESULT_CANCELED.
 */
package me.renranex.filepicker.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.renranex.filepicker.bean.FileItemBeanImpl;
import me.renranex.filepicker.matcher.FileMatcher;

public class FilePickerConfig {

    public static final String STORAGE_EXTERNAL_STORAGE = "STORAGE_EXTERNAL_STORAGE";
    public static final String STORAGE_CUSTOM_ROOT_PATH = "STORAGE_CUSTOM_ROOT_PATH";

    private static final int MAX_DEPTH = 4;

    private final FilePickerManager manager;
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Stored but never read in this stub, as is singleChoice: each pick returns exactly one file,
     * whereas the library lets the user check several files, up to maxSelectable.
     */
    private int maxSelectable = Integer.MAX_VALUE;
    private boolean singleChoice;
    private String title = "";
    private String storageMediaType = STORAGE_EXTERNAL_STORAGE;
    private String customRootPath;
    private final List<FileMatcher> fileTypes = new ArrayList<>();
    private boolean autoFilter;
    private AbstractFileFilter fileFilter;

    FilePickerConfig(FilePickerManager manager, Activity activity, Fragment fragment) {
        this.manager = manager;
        this.activity = activity;
        this.fragment = fragment;
    }

    public FilePickerConfig maxSelectable(int max) {
        this.maxSelectable = max;
        return this;
    }

    public FilePickerConfig enableSingleChoice() {
        this.singleChoice = true;
        return this;
    }

    public FilePickerConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * volumeName is ignored here, unlike the library, which shows it as the name of the storage
     * root.
     */
    public FilePickerConfig storageType(String volumeName, String storageMediaType) {
        this.storageMediaType = storageMediaType;
        return this;
    }

    public FilePickerConfig setCustomRootPath(String path) {
        this.customRootPath = path;
        return this;
    }

    public FilePickerConfig registerFileType(List<? extends FileMatcher> types, boolean autoFilter) {
        this.fileTypes.addAll(types);
        this.autoFilter = autoFilter;
        return this;
    }

    public FilePickerConfig filter(AbstractFileFilter fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public void forResult(int requestCode) {
        File root = STORAGE_CUSTOM_ROOT_PATH.equals(storageMediaType) && customRootPath != null
                ? new File(customRootPath) : Environment.getExternalStorageDirectory();
        ArrayList<FileItemBeanImpl> items = new ArrayList<>();
        collect(root, 0, items);
        if (fileFilter != null) {
            items = fileFilter.doFilter(items);
        }
        final List<String> paths = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (FileItemBeanImpl item : items) {
            if (!item.isDir()) {
                paths.add(item.getFilePath());
                names.add(new File(item.getFilePath()).getName());
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    manager.saveData(Collections.singletonList(paths.get(which)));
                    deliver(requestCode, Activity.RESULT_OK);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(requestCode, Activity.RESULT_CANCELED))
                .show();
    }

    private void collect(File dir, int depth, List<FileItemBeanImpl> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                out.add(new FileItemBeanImpl(file.getAbsolutePath(), true, null));
                // Folders more than four levels below the root are never searched, unlike the
                // library's screen, which lets the user open folders to any depth.
                if (depth < MAX_DEPTH) {
                    collect(file, depth + 1, out);
                }
            } else {
                FileMatcher type = null;
                for (FileMatcher fileType : fileTypes) {
                    if (fileType.matchesName(file.getName())) {
                        type = fileType;
                        break;
                    }
                }
                if (type != null || !autoFilter) {
                    out.add(new FileItemBeanImpl(file.getAbsolutePath(), false, type));
                }
            }
        }
    }

    private void deliver(int requestCode, int resultCode) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, new Intent());
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, new Intent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
