package plugins.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pridalia.imobpay.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a web module zip into destDir (its top folder, e.g. Public/, lands in destDir) and tells the
 * delegate (the Context given, when it is a Delegate) on the main thread. replaceAll false keeps files
 * that already exist. A zip that cannot be read ends in unzipCancel_callback.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Boolean> {

	public interface Delegate {
		/** sourcePath: the zip (the caller deletes it); destPath: the folder it went into. */
		void unzipComplete_callback(String sourcePath, String destPath, boolean silence);

		void unzipCancel_callback();
	}

	private final String zipPath;
	private final String destDir;
	private final boolean replaceAll;
	private final boolean silence;
	private final Delegate delegate;

	public ZipExtractorTask(String zipPath, String destDir, Context delegateCtx, boolean replaceAll, boolean silence) {
		this.zipPath = zipPath;
		this.destDir = destDir;
		this.replaceAll = replaceAll;
		this.silence = silence;
		delegate = delegateCtx instanceof Delegate ? (Delegate) delegateCtx : null;
	}

	public ZipExtractorTask execute() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
		return this;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ZipFile zip = new ZipFile(zipPath);
			try {
				File root = new File(destDir).getCanonicalFile();
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements() && !isCancelled()) {
					ZipEntry entry = entries.nextElement();
					File out = new File(root, entry.getName()).getCanonicalFile();
					if (!out.getPath().startsWith(root.getPath() + File.separator)) {
						throw new IOException("entry outside the folder: " + entry.getName());
					}
					if (entry.isDirectory()) {
						out.mkdirs();
					} else if (replaceAll || !out.exists()) {
						out.getParentFile().mkdirs();
						copy(zip.getInputStream(entry), out);
					}
				}
			} finally {
				zip.close();
			}
			return !isCancelled();
		} catch (IOException e) {
			LOG.showLog("TAG", "解压失败 " + zipPath + " " + e);
			return false;
		}
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (delegate == null) {
			return;
		}
		if (done) {
			delegate.unzipComplete_callback(zipPath, destDir, silence);
		} else {
			delegate.unzipCancel_callback();
		}
	}

	@Override
	protected void onCancelled() {
		if (delegate != null) {
			delegate.unzipCancel_callback();
		}
	}
}
