/*
 * Turns Android Uri values into file paths and parses URL query strings. getPath2 sends content
 * URIs to a MediaStore query that reads the DATA column of the first row. When the provider has no
 * such column, the content is copied into the external cache directory under the row's display
 * name, and the copy's path is returned. Every other scheme maps straight to the URI's path.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.ArrayMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriUtils {

	/**
	 * 判断是否是FILE文件的URI
	 */
	public static boolean isFileUri(String uri) {

		return uri.startsWith("file://");

	}

	/**
	 * 判断是否是网络请求的URI
	 */
	public static boolean isHttpUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	public static String getPath2(Context context, Uri uri) {

		if (uri == null)
			return null;

		// content goes to the MediaStore lookup; file and every other scheme use uri.getPath() as
		// it is.
		switch (uri.getScheme()) {
			case ContentResolver.SCHEME_CONTENT:
				return getDataColumnPath(context, uri);
			case ContentResolver.SCHEME_FILE:
				return new File(uri.getPath()).getAbsolutePath();
			default :
				return new File(uri.getPath()).getAbsolutePath();
		}
	}

	/**
	 * 从uri中获取绝对路径
	 */
	private static String getDataColumnPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		} else {
			String value = null;
			String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

					// getColumnIndex returns -1 when the provider lacks the DATA column, and only
					// then is the content copied. A null cursor or an empty result leaves value
					// null.
					if (column_index > -1) {
						value = cursor.getString(column_index);
					} else {
						String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
						value = copyUriToCache(context, uri, fileName);
					}
				}
			}

			if (cursor != null) {
				cursor.close();
			}

			return value;
		}

	}

	/**
	 * 复制内容
	 */
	private static String copyUriToCache(Context context, Uri uri, String fileName) {
		String destinationPath = null;
		String uriAuthority = uri.getAuthority();

		// Without an authority nothing is copied and null is returned. Any exception while opening
		// or copying is caught and also leaves null.
		if (uriAuthority != null) {
			InputStream inputStream = null;

			try {
				inputStream = context.getContentResolver().openInputStream(uri);
				File copied = copyStreamToCacheFile(context, inputStream, fileName);
				destinationPath = copied.getPath();
			} catch (Exception e) {
				// catch Exception
			} finally {
				try {
					if (null != inputStream) {
						inputStream.close();
					}
				} catch (Exception e) {
					// catch Exception
				}
			}
		}

		return destinationPath;
	}

	private static String extractQuery(String url) {
		// The whole URL is lowercased, so keys and values come back in lower case. Only the text
		// between the first and second "?" is kept, and a URL without "?" yields null.
		String lowerUrl = url.trim().toLowerCase();
		String[] splitUrl = lowerUrl.split("[?]");
		if (lowerUrl.length() <= 1 || splitUrl.length <= 1 || splitUrl[1] == null) {
			return null;
		}
		return splitUrl[1];
	}

	public static ArrayMap<String, String> parseQueryParams(String url) {
		ArrayMap<String, String> params = new ArrayMap<>();
		String query = extractQuery(url);
		if (query == null) {
			return params;
		}
		String[] splits = query.split("[&]");
		for (String s : splits) {
			// Only the text between the first and second "=" becomes the value, and a key without
			// "=" maps to "". So "x?Id=5&flag" gives id=5 and flag="". Empty pieces, such as those
			// from "&&", are skipped.
			String[] kv = s.split("[=]");
			if (kv.length > 1) {
				params.put(kv[0], kv[1]);
			} else if (!kv[0].isEmpty()) {
				params.put(kv[0], "");
			}
		}

		return params;
	}

	/**
	 * 将流放到本地中
	 */
	private static File copyStreamToCacheFile(Context context, InputStream inputStream, String fileName) throws IOException {
		if (inputStream != null) {
			byte[] buf = new byte[8192];  
			int len = 0;  
			// getName strips directory parts, so a display name like "a/b.txt" is written as b.txt
			// inside the cache directory. An existing file with that name is deleted and replaced.
			String name = new File(fileName).getName();
			if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			File file = new File(context.getExternalCacheDir(), name);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			while ((len = inputStream.read(buf)) != -1) {  
				fileOutputStream.write(buf, 0, len);  
			}

			fileOutputStream.flush();
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return file;
		}
		return null;
	}
}
