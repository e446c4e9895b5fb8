package plugins.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers of the web layer: the web modules live under getFilesDir()/WebPlugin, downloads and
 * copies wait in getFilesDir()/PluginDownloadTemp, and the bundled modules under assets/www.
 */
public class Util {

	public enum JSON_TYPE {
		JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
	}

	/** Whether a file or folder exists at path. */
	public static boolean checkPathExist(Context context, String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Copies the asset at assetPath (e.g. "www/Others/Public.zip") to destDir/destFileName, making destDir
	 * as needed and replacing an older copy. Throws when the asset is missing or the copy fails.
	 */
	public static boolean copyBigDataToSD(String destDir, String destFileName, String assetPath, Context context)
			throws IOException {
		File dir = new File(destDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + destDir);
		}
		File dest = new File(dir, destFileName);
		File part = new File(dir, destFileName + ".part");
		InputStream in = context.getAssets().open(assetPath);
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		dest.delete();
		if (!part.renameTo(dest)) {
			throw new IOException("cannot write " + dest);
		}
		return true;
	}

	/** Deletes a file, or a folder with everything in it; true when nothing is left at path. */
	public static boolean deletePath(Context context, String path) {
		if (path == null) {
			return false;
		}
		delete(new File(path));
		return !new File(path).exists();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Writes content (UTF-8) to dir/fileName, making dir as needed; replace true puts content in place of
	 * what the file held, false adds it at the end.
	 */
	public static void writeTxtToFile(String content, String dir, String fileName, boolean replace) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), !replace), "UTF-8");
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Whether text is a JSON object or array, judged by its first character. */
	public static JSON_TYPE getJSONType(String text) {
		if (text != null) {
			String t = text.trim();
			if (t.startsWith("{")) {
				return JSON_TYPE.JSON_TYPE_OBJECT;
			}
			if (t.startsWith("[")) {
				return JSON_TYPE.JSON_TYPE_ARRAY;
			}
		}
		return JSON_TYPE.JSON_TYPE_ERROR;
	}

	/** Whether assets/www holds a module folder of that name (with something in it). */
	public static boolean isTargetExistInAssets(String folder, Context context) {
		if (folder == null || folder.isEmpty()) {
			return false;
		}
		try {
			String[] names = context.getAssets().list("www/" + folder);
			return names != null && names.length > 0;
		} catch (IOException e) {
			return false;
		}
	}
}
