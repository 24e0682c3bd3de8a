/*
 * Supplies CameraPreview instances: create() hands out one shared factory held in a lazily loaded
 * holder class, and each get() builds a new CameraPreview.
 */
package app.di;

import com.jalrador.sdk2.camera.CameraPreview;

import inject.Factory;

public final class CameraPreviewFactory implements Factory<CameraPreview> {

  public static CameraPreviewFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static CameraPreview createCameraPreview() {
    return new CameraPreview();
  }

  @Override
  public CameraPreview get() {
    return createCameraPreview();
  }

  private static final class SingletonHolder {
    private static final CameraPreviewFactory INSTANCE = new CameraPreviewFactory();
  }
}
