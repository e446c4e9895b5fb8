package com.pridalia.imobpay.code.android.camera.open;

import android.hardware.Camera;

/**
 * The default OpenCamera implementation. This simply calls
 * {@link android.hardware.Camera#open()}.
 */

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    // Camera.open() opens the first back-facing camera and returns null when the device has none.
    return Camera.open();
  }

}
