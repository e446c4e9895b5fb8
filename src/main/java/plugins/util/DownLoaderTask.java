package plugins.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pridalia.imobpay.tools.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a file (a web module zip) into targetDir, named after the last part of the URL's path, and
 * tells the delegate (the Context given, when it is a Delegate) on the main thread.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, String> {

	public interface Delegate {
		/** fileName: the file written in targetDir. */
		void downloadComplete_callback(String fileName);

		void downloadCancel_callback();

		void downloadError();
	}

	/** The address to fetch; null when the given one is not a URL. */
	public URL mUrl;
	private final File targetDir;
	private final Delegate delegate;

	public DownLoaderTask(String url, String targetDir, Context delegateCtx) {
		try {
			mUrl = new URL(url);
		} catch (MalformedURLException e) {
			mUrl = null;
		}
		this.targetDir = new File(targetDir);
		delegate = delegateCtx instanceof Delegate ? (Delegate) delegateCtx : null;
	}

	/** The name the download is saved under. */
	public String getFileName() {
		String name = mUrl == null ? "" : new File(mUrl.getPath()).getName();
		return name.isEmpty() ? "download.zip" : name;
	}

	public DownLoaderTask execute() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
		return this;
	}

	@Override
	protected String doInBackground(Void... params) {
		String fileName = getFileName();
		File part = new File(targetDir, fileName + ".part");
		try {
			targetDir.mkdirs();
			URLConnection connection = mUrl.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				LOG.showLog("TAG", "下载失败 " + mUrl + " " + ((HttpURLConnection) connection).getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (isCancelled()) {
						return null;
					}
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			File dest = new File(targetDir, fileName);
			dest.delete();
			return part.renameTo(dest) ? fileName : null;
		} catch (Exception e) {
			LOG.showLog("TAG", "下载失败 " + mUrl + " " + e);
			return null;
		} finally {
			part.delete();
		}
	}

	@Override
	protected void onPostExecute(String fileName) {
		if (delegate == null) {
			return;
		}
		if (fileName != null) {
			delegate.downloadComplete_callback(fileName);
		} else {
			delegate.downloadError();
		}
	}

	@Override
	protected void onCancelled() {
		if (delegate != null) {
			delegate.downloadCancel_callback();
		}
	}
}
