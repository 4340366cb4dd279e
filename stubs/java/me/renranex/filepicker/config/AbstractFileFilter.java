/*
 * Stand-in for the file picker library's AbstractFileFilter (AndroidFilePicker, which no registry
 * serves): narrows the entries the picker lists.
 */
package me.renranex.filepicker.config;

import java.util.ArrayList;

import me.renranex.filepicker.bean.FileItemBeanImpl;

public abstract class AbstractFileFilter {

    public abstract ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> listData);
}
