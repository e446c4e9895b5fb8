package com.pridalia.imobpay.code.android.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over opening the camera. The default implementation simply
 * calls {@code Camera.open()}.
 *
 */
public interface OpenCameraInterface {

  /**
   * Opens a camera.
   */
  Camera open();

}
