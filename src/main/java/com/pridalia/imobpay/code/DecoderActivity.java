/*
 * Shows a camera preview and decodes its frames one at a time. startCamera opens the camera and
 * requests a one-shot frame. The callback hands that frame to a DecodeTask on the thread pool.
 * onPostExecute then either returns the text or requests the next frame, so only one frame is in
 * flight. hasSurface tracks the preview surface across resume, and onPause cancels any pending
 * decode and releases the camera.
 */
package com.pridalia.imobpay.code;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pridalia.imobpay.activity.BaseActivity;
import com.pridalia.imobpay.code.android.camera.open.OpenCameraInterface;
import com.pridalia.imobpay.code.android.camera.open.OpenCameraManager;
import com.pridalia.imobpay.code.android.common.executor.AsyncTaskExecInterface;

/**
 * QR / barcode scan. The camera preview is shown in preview_view; preview frames are taken one at
 * a time and decoded off the UI thread with zxing. The first decoded text is returned as extra
 * "code" with RESULT_OK (RegisterActivity reads it into the referrer-code field). Back returns
 * RESULT_CANCELED without data.
 */
public class DecoderActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * startCamera treats a null result from open as a camera that cannot be used.
	 */
	private final OpenCameraInterface openCamera = OpenCameraManager.build();
	/**
	 * Runs tasks on AsyncTask's shared thread pool instead of the default serial executor, so a
	 * decode does not wait behind other AsyncTasks.
	 */
	private final AsyncTaskExecInterface taskExec = new AsyncTaskExecInterface() {
		@Override
		public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
		}
	};
	/**
	 * One reader is reused for every frame. Decodes never overlap because the next frame is
	 * requested only after the previous decode finishes, and decode resets the reader after each
	 * attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceView previewView;
	private TextView tv_status;
	private Camera camera;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. The preview needs an existing surface
	 * to display on.
	 */
	private boolean hasSurface;
	/**
	 * The decode in progress, or null. It is kept so stopCamera can cancel it.
	 */
	private DecodeTask decodeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decoder_scan);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.scan_title));
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = previewView.getHolder();
		// If the surface still exists, the camera starts at once; otherwise surfaceCreated starts
		// it later.
		if (hasSurface) {
			startCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		stopCamera();
		// The callback is removed only if no surface ever appeared. Once hasSurface is set the
		// callback stays, so surfaceDestroyed can still clear the flag.
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation starts the camera; startCamera also returns early when a camera
		// is already open.
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not released here; stopCamera in onPause releases it.
		hasSurface = false;
	}

	private void startCamera(SurfaceHolder holder) {
		// Prevents a second open when both onResume and surfaceCreated reach this method.
		if (camera != null) {
			return;
		}
		try {
			camera = openCamera.open();
			if (camera == null) {
				tv_status.setText("无法打开相机");
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			// A device without camera or without the permission.
			e.printStackTrace();
			// Releases whatever was opened before the failure, so a later resume can open the
			// camera again.
			stopCamera();
			tv_status.setText("无法打开相机");
		}
	}

	private void stopCamera() {
		if (decodeTask != null) {
			// A cancelled AsyncTask does not get onPostExecute, so a pending decode can neither
			// finish the screen nor request a frame from the released camera.
			decodeTask.cancel(true);
			decodeTask = null;
		}
		if (camera != null) {
			// The one-shot callback is cleared before stopping, so no frame is delivered after
			// release.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera == null) {
			return;
		}
		// A one-shot callback gives a single frame and then unregisters, so frames arrive only as
		// fast as decodes complete.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				// Skips a frame that arrives after stopCamera has cleared camera, or one with no
				// data.
				if (camera == null || data == null) {
					return;
				}
				// The preview size is read for each frame so the luminance source matches the
				// buffer's layout.
				Camera.Size size = cam.getParameters().getPreviewSize();
				decodeTask = new DecodeTask(data, size.width, size.height);
				taskExec.execute(decodeTask);
			}
		});
	}

	/** Returns the decoded text as extra "code". */
	void onDecoded(String text) {
		Intent intent = new Intent();
		intent.putExtra("code", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Decodes one NV21 preview frame; null when it holds no readable code. */
	String decode(byte[] data, int width, int height) {
		try {
			// The crop is the whole frame: offset 0,0 at full width and height, not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			// decodeWithState reuses any hints already set on the reader; with none set, zxing
			// tries all of its supported formats.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// An illegal-argument error from the source or the decoders is treated as a frame with
			// no code, like a ReaderException.
			return null;
		} finally {
			// The reset in finally runs after every attempt, whether or not it decoded.
			reader.reset();
		}
	}

	private class DecodeTask extends AsyncTask<Object, Void, String> {
		private final byte[] data;
		private final int width, height;

		DecodeTask(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(Object... args) {
			return decode(data, width, height);
		}

		@Override
		protected void onPostExecute(String text) {
			// Cleared first so stopCamera does not try to cancel a task that has already finished.
			decodeTask = null;
			if (text != null) {
				onDecoded(text);
			} else {
				// No code was found, so another frame is requested. Scanning continues until a
				// decode succeeds or the screen pauses.
				requestFrame();
			}
		}
	}
}
