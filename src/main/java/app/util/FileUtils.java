/*
 * Static file helpers for the app. They read files into strings, copy single files and directory
 * trees, format byte counts, report free space, publish an image to the gallery, launch a
 * single-choice file picker and check a picked file before upload. All copying ends in copyFile,
 * which copyFileToDir and copyRecursively both reach. copyFile creates missing parent folders and
 * returns null on failure instead of throwing. The upload check reuses formatFileSizeShort to
 * print its size limits in toasts. The three picker helpers all start the picker with request code
 * 10401.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.R;
import app.order.print.PermissionHelper;
import app.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.renranex.filepicker.bean.FileItemBeanImpl;
import me.renranex.filepicker.config.AbstractFileFilter;
import me.renranex.filepicker.config.FilePickerManager;
import me.renranex.filepicker.matcher.ContentMatcher;
import me.renranex.filepicker.matcher.ExtensionMatcher;
import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.FileTypes;
import me.renranex.filepicker.matcher.LengthMatcher;
import me.renranex.filepicker.matcher.NameMatcher;
import me.renranex.filepicker.matcher.TinyFileInfo;

public class FileUtils {

	/**
	 * Log tag passed to Logger by copyFile.
	 */
	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * 读取文件内容到字符串
	 */
	public static String readFileToString(File file) {
		// The buffer is sized from file.length() narrowed to int and filled by a single read call.
		// The bytes are decoded with the platform default charset. On IOException the stack trace
		// is printed and whatever the buffer holds is still decoded and returned.
		byte[] buffer = new byte[Long.valueOf(file.length()).intValue()];
		try {
			FileInputStream fis = new FileInputStream(file);
			fis.read(buffer);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String strValue = new String(buffer);
		return strValue;
	}

	/**
	 * 生成uuid随机数字字符串
	 */
	public static String generateUniqueName(String suffix) {
		// Appends suffix to generateUniqueId as given, so a suffix such as ".xlsx" must carry its
		// own dot.
		return FileUtils.generateUniqueId() + suffix;
	}

	/**
	 * 确保目录存在
	 */
	public static void ensureDirectory(String path) {
		File file = new File(path);

		// mkdirs also creates every missing parent folder; its boolean result is ignored.
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
	}

	/**
	 * 通过文件路径读取内容, 并拼装成字符串
	 */
	public static String readTextFile(String filePath) throws IOException {

		StringBuilder sb = new StringBuilder();
		// readLine strips CR, LF or CRLF, and the loop re-adds a single newline after each line.
		// Any non-empty file therefore comes back ending in a newline with LF line ends.
		// FileReader decodes with the platform default charset.
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
		}

		return sb.toString();
	}

	public static void copyRecursively(String sourcePath, String targetDirPath) {
		try {
			// A directory is recreated as targetDirPath/<its name>, and each child is recursed
			// into it; a file goes through copyFile to targetDirPath/<its name>. With source
			// /a/docs holding x.txt and target /b, the file lands at /b/docs/x.txt. An empty
			// directory produces nothing, because folders are only made as parents of copied
			// files. Each call catches its own exceptions, so one failing child does not stop its
			// siblings.
			File sourceFile = new File(sourcePath);
			File targetFile = new File(targetDirPath, sourceFile.getName());
			if (sourceFile.isDirectory()) {
				String[] files = sourceFile.list();

				for (String file : files) {
					File sourceFileItem = new File(sourceFile, file);
					copyRecursively(sourceFileItem.getPath(), targetFile.getPath());
				}
			} else {
				copyFile(sourceFile, targetFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过文件路径读取内容, 并根据编码格式拼装成字符串.
	 */
	public static String readTextFileWithCharset(String filePath, Charset charset) throws IOException {

		StringBuilder sb = new StringBuilder();
		// Same line handling as readTextFile, but the bytes are decoded with the given charset
		// instead of the platform default.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset))) {

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * 根据文件大小长度转化为简单的GB,MB,KB格式并保留一位小数
	 */
	public static String formatFileSize(long length) {

		StringBuffer sb = new StringBuffer();
		DecimalFormat df = new DecimalFormat("###.0");

		// The thresholds are 1024^3, 1024^2 and 1024 bytes. The quotient is formatted with
		// "###.0", which keeps one decimal under DecimalFormat's default half-even rounding. For
		// 1536 the KB branch gives 1.5, so "1.5KB". 500 gives "500B", and 0 or a negative length
		// gives "0B".
		if (length >= 1073741824) {
			sb.append(df.format((double) length / 1073741824)).append("GB");
		} else if (length >= 1048576) {
			sb.append(df.format((double) length / 1048576)).append("MB");
		} else if (length >= 1024) {
			sb.append(df.format((double) length / 1024)).append("KB");
		} else if (length < 1024) {
			if (length <= 0) {
				sb.append(0 + "B");
			} else {
				sb.append((int) length).append("B");
			}
		}

		return sb.toString();
	}

	/**
	 * 生成uuid作为唯一标识字符串
	 */
	public static String generateUniqueId() {
		// A random UUID, then "-", then a number in 0..9999 from a Random seeded with the current
		// millisecond. Calls within the same millisecond draw the same number, so the UUID alone
		// supplies the uniqueness.
		return UUID.randomUUID().toString() + "-" + String.valueOf(new Random(System.currentTimeMillis()).nextInt
				(10000));
	}

	public static void insertImageToGallery(Context context, File deleteOnLoad) {
		// A missing file does nothing. The toast is shown before insertImage runs, so it appears
		// even when the insert then throws. insertImage adds the image to the MediaStore images
		// collection. The broadcast asks the media scanner to index the original path.
		if (deleteOnLoad.exists()) {
			try {
				Toast.makeText(context, context.getString(R.string.image_save_to_the_local), Toast.LENGTH_SHORT).show();


				MediaStore.Images.Media.insertImage(context.getContentResolver(), deleteOnLoad.getAbsolutePath(), deleteOnLoad.getName(), null);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deleteOnLoad)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static File copyFileToDir(String sourcePath, String targetDirPath) {
		// Returns the copy at targetDirPath/<source name>, or null when copyFile fails or an
		// exception is thrown.
		File target = null;
		try {
			File sourceFile = new File(sourcePath);
			File targetFile = new File(targetDirPath, sourceFile.getName());
			target = copyFile(sourceFile, targetFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	public static File copyFile(File sourceFile, File targetFile) {

		// getParentFile() is dereferenced without a check, so targetFile must have a parent path.
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}

		// Creating the target up front lets a creation failure be logged and returned as null
		// before any stream is opened.
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, "copyFile error occur while create destFile", e);
				return null;
			}
		}

		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(sourceFile);
			inputChannel = fileInputStream.getChannel();

			// FileOutputStream truncates an existing target, so old contents are replaced.
			// transferFrom then writes inputChannel.size() bytes starting at position 0.
			fileOutputStream = new FileOutputStream(targetFile);
			outputChannel = fileOutputStream.getChannel();
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

			return targetFile;

		} catch (Exception e) {
			Logger.error(TAG, "copyFile error occur while copy", e);
			return null;
		} finally {
			// Each channel is closed in its own try, so a failure closing the source still lets
			// the destination close.
			if (inputChannel != null) {
				try {
					inputChannel.close();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "copyFile error occur while close source", e);
				}
			}
			if (outputChannel != null) {
				try {
					outputChannel.close();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(TAG, "copyFile error occur while close dest", e);
				}
			}
		}
	}

	/**
	 * getAvailableBlocksLong and getBlockSizeLong exist from API 18. Their product is the number
	 * of bytes available to the app on the volume that holds dir.
	 */
	@TargetApi(18)
	public static long getAvailableBytes(String dir) {
		StatFs statFs = new StatFs(dir);
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
	}

	/**
	 * 根据文件大小长度转化为简单的G,M,K格式并保留一位小数
	 */
	public static String formatFileSizeShort(long length) {

		StringBuffer sb = new StringBuffer();
		DecimalFormat df = new DecimalFormat("###.0");

		// Same thresholds and rounding as formatFileSize but with single-letter units G, M and K.
		// Below 1024 the unit stays B, for example 900 gives "900B".
		if (length >= 1073741824) {
			sb.append(df.format((double) length / 1073741824)).append("G");
		} else if (length >= 1048576) {
			sb.append(df.format((double) length / 1048576)).append("M");
		} else if (length >= 1024) {
			sb.append(df.format((double) length / 1024)).append("K");
		} else if (length < 1024) {
			if (length <= 0) {
				sb.append(0 + "B");
			} else {
				sb.append((int) length).append("B");
			}
		}

		return sb.toString();
	}

	public static String getFirstStorageVolumePath(Context context) {
		List<String> pathList;
		// Below Android N (API 24) the method returns null without looking. Otherwise it returns
		// the first entry of CommonUtil.getExternalStoragePaths, or null when that list is empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			pathList = CommonUtil.getExternalStoragePaths(context);
		} else {
			return null;
		}

		if (pathList.size() > 0) {
			return pathList.get(0);
		} else {
			return null;
		}
	}

	public static void openFilePickerForFragment(Fragment fragment) {
		// The picker is launched from the callback handed to
		// PermissionHelper.requestStoragePermission. requireActivity throws if the fragment is not
		// attached.
		PermissionHelper.requestStoragePermission(fragment.requireActivity(), () -> {
			List<FileMatcher> fileMatchers = new ArrayList<>();
			fileMatchers.add(new ExtensionMatcher());
			// Single choice with at most one item, and ExtensionMatcher registered as the only
			// file type.
			FilePickerManager.INSTANCE.from(fragment).maxSelectable(1).enableSingleChoice().setTitle("选择导入文件").storageType("内置存储器", "STORAGE_EXTERNAL_STORAGE").registerFileType(fileMatchers, true).filter(new AbstractFileFilter() {
				@Override
				public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> entities) {
					Iterator<FileItemBeanImpl> iterator = entities.iterator();
					while (iterator.hasNext()) {
						FileItemBeanImpl entity = iterator.next();
						// Folders are always kept. The others stay only when the file type
						// is an Excel workbook (ExtensionMatcher).
						if (!entity.isDir()) {
							if (!(entity.getFileType() instanceof ExtensionMatcher)) {
								iterator.remove();
							}
						}
					}

					return entities;
				}
			}).forResult(10401);
		});
	}

	public static void openFilePickerForActivity(Activity act) {
		// Same flow as openFilePickerForFragment, but both the permission request and the picker
		// are bound to the activity itself.
		PermissionHelper.requestStoragePermission(act, () -> {
			List<FileMatcher> fileMatchers = new ArrayList<>();
			fileMatchers.add(new ExtensionMatcher());
			FilePickerManager.INSTANCE.from(act).maxSelectable(1).enableSingleChoice().setTitle("选择导入文件").storageType("内置存储器", "STORAGE_EXTERNAL_STORAGE").registerFileType(fileMatchers, true).filter(new AbstractFileFilter() {
				@Override
				public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> entities) {
					Iterator<FileItemBeanImpl> iterator = entities.iterator();
					while (iterator.hasNext()) {
						FileItemBeanImpl entity = iterator.next();
						if (!entity.isDir()) {
							if (!(entity.getFileType() instanceof ExtensionMatcher)) {
								iterator.remove();
							}
						}
					}

					return entities;
				}
			}).forResult(10401);
		});
	}

	public static void openFilePickerWithFilters(Activity act, List<FileMatcher> filters) {
		// Unlike the two methods above, no permission request is made here. The filter keeps every
		// folder. A file stays only when List.contains finds its type, by equals, among the
		// matchers passed in.
		FilePickerManager.INSTANCE.from(act).maxSelectable(1).enableSingleChoice().setTitle("选择导入文件").storageType("内置存储器", "STORAGE_EXTERNAL_STORAGE").registerFileType(filters, true).filter(new AbstractFileFilter() {
			@Override
			public ArrayList<FileItemBeanImpl> doFilter(ArrayList<FileItemBeanImpl> entities) {
				Iterator<FileItemBeanImpl> iterator = entities.iterator();
				while (iterator.hasNext()) {
					FileItemBeanImpl entity = iterator.next();
					if (!entity.isDir()) {
						if (!filters.contains(entity.getFileType())) {
							iterator.remove();
						}
					}
				}

				return entities;
			}
		}).forResult(10401);
	}

	/**
	 * Shows a toast and returns null when the file is refused. Excel and PDF files may be up to 2097152
	 * bytes (shown as "2.0M"), and zero length is accepted. CSV and text files may be up to 102400
	 * bytes (shown as "100.0K") and must not be empty. Any other matcher is unsupported.
	 */
	public static TinyFileInfo prepareFileForUpload(Context context, String path) {
		// File.length() returns 0 for a path that does not exist. In the first two branches a
		// missing file therefore passes the size check, while the last two branches refuse it as
		// empty.
		FileMatcher fileMatcher = FileTypes.resolveByName(path);
		if (fileMatcher instanceof ExtensionMatcher) {
			if (new File(path).length() > 2097152L) {
				ToastUtils.show(context.getString(R.string.file_too_large_with_size, formatFileSizeShort(2097152L)));
				return null;
			} else {
				return new TinyFileInfo(path, fileMatcher);
			}
		} else if (fileMatcher instanceof NameMatcher) {
			if (new File(path).length() > 2097152L) {
				ToastUtils.show(context.getString(R.string.file_too_large_with_size, formatFileSizeShort(2097152L)));
				return null;
			} else {
				return new TinyFileInfo(path, fileMatcher);
			}
		} else if (fileMatcher instanceof LengthMatcher) {
			// For example, 102401 bytes is refused with the 100.0K message, while 102400 bytes is
			// accepted.
			long length = new File(path).length();
			if (length > 102400L) {
				ToastUtils.show(context.getString(R.string.file_too_large_with_size, formatFileSizeShort(102400L)));
				return null;
			} else if (length == 0) {
				ToastUtils.show(context.getString(R.string.content_cannot_empty));
				return null;
			} else {
				return new TinyFileInfo(path, fileMatcher);
			}
		} else if (fileMatcher instanceof ContentMatcher) {
			long length = new File(path).length();
			if (length > 102400L) {
				ToastUtils.show(context.getString(R.string.file_too_large_with_size, formatFileSizeShort(102400L)));
				return null;
			} else if (length == 0) {
				ToastUtils.show(context.getString(R.string.content_cannot_empty));
				return null;
			} else {
				return new TinyFileInfo(path, fileMatcher);
			}

		} else {
			ToastUtils.show(context.getString(R.string.file_unsupported));
			return null;
		}
	}
}
