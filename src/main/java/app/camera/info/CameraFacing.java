/*
 * Which side of the device a camera points toward: back or front.
 */
package app.camera.info;

public enum CameraFacing {
    /**
     * 后置摄像头
     */
    BACK,
    /**
     * 前置摄像头
     */
    FRONT
}
