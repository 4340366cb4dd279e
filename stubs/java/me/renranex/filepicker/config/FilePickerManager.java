/*
 * Stand-in for the file picker library's FilePickerManager (AndroidFilePicker, which no registry
 * serves): starts a pick from an activity or fragment and keeps the paths last picked.
 */
package me.renranex.filepicker.config;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FilePickerManager {

    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private List<String> dataList = new ArrayList<>();

    public FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(this, activity, null);
    }

    public FilePickerConfig from(Fragment fragment) {
        return new FilePickerConfig(this, fragment.requireActivity(), fragment);
    }

    /** The paths picked last; empty before any pick. */
    public List<String> obtainData() {
        return new ArrayList<>(dataList);
    }

    void saveData(List<String> paths) {
        dataList = new ArrayList<>(paths);
    }
}
