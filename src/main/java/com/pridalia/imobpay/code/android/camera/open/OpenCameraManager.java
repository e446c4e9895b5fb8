package com.pridalia.imobpay.code.android.camera.open;

/**
 * Gives the screens outside this package the way to open the camera (DefaultOpenCameraInterface
 * is package-private).
 */
public final class OpenCameraManager {

	private OpenCameraManager() {
	}

	public static OpenCameraInterface build() {
		return new DefaultOpenCameraInterface();
	}
}
