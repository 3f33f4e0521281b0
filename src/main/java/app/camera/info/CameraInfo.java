/*
 * Immutable holder that describes one camera by its id, its Camera handle, the side it faces and
 * its orientation value.
 */
package app.camera.info;

import android.hardware.Camera;

public final class CameraInfo {
    /**
     * 相机ID
     */
    public final int cameraId;
    /**
     * The Camera handle is kept as given; this class neither opens nor releases it.
     */
    public final Camera camera;
    /**
     * 类型FRONT、BACK
     */
    public final CameraFacing facing;
    /**
     * The orientation value is stored as passed in, without any range check.
     */
    public final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    /**
     * 获取Camera对象
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 获取Camera类型
     */
    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For example, id 1 facing front with orientation 270 yields "Camera #1 : FRONT,270".
        return "Camera #" + cameraId + " : " + facing + "," + orientation;
    }
}
