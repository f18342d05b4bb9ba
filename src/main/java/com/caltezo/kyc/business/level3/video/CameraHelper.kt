/*
 * Opens the legacy camera by facing or index and pairs the opened Camera with its index in
 * MyCamera. getCameraInstance prefers the front camera and falls back to the back one.
 * changeCamera opens the camera facing the other way from a given index.
 * setCameraDisplayOrientation turns the preview to match the display rotation, with an extra flip
 * on one device model that MediaRecorderManager also applies.
 */
package com.caltezo.kyc.business.level3.video

import android.app.Activity
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.view.Surface

/**
 * Returns null only when neither a front nor a back camera can be found and opened.
 */
fun getCameraInstance(): MyCamera? {
    var cameraHolder: MyCamera? = getCameraInstanceWithFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
    if (cameraHolder != null)
        return cameraHolder
    cameraHolder = getCameraInstanceWithFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
    return cameraHolder
}

fun getCameraInstanceWithId(cameraId: Int): MyCamera? {
    try {
        val camera = Camera.open(cameraId)
        return MyCamera(cameraId, camera)
    } catch (e: Exception) {
        Log.e("CameraManager", e.toString())
        return null
    }
}

/**
 * Opens the first index whose facing matches. Any failure, such as Camera.open throwing because
 * the camera is busy, is logged and turned into null.
 */
fun getCameraInstanceWithFacing(cameraFacing: Int): MyCamera? {
    try {
        val numberOfCameras = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == cameraFacing) {
                val camera = Camera.open(i)
                return MyCamera(i, camera)
            }
        }
        return null

    } catch (e: Exception) {
        Log.e("CameraManager", e.toString())
        return null
    }

}

/**
 * Opens the first camera with the opposite facing but does not close the camera at cameraId. The
 * caller should release that one first, or the open may fail. Other facings give null.
 */
fun changeCamera(cameraId: Int): MyCamera? {
    val cameraInfo = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, cameraInfo)
    var cameraHolder: MyCamera? = null
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        cameraHolder = getCameraInstanceWithFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
    } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        cameraHolder = getCameraInstanceWithFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
    }
    return cameraHolder
}

fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera) {
    val info = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, info)
    val rotation = activity.windowManager.defaultDisplay
            .rotation
    var degrees = 0
    // Unknown rotation values leave degrees at 0.
    when (rotation) {
        Surface.ROTATION_0 -> degrees = 0
        Surface.ROTATION_90 -> degrees = 90
        Surface.ROTATION_180 -> degrees = 180
        Surface.ROTATION_270 -> degrees = 270
    }

    //前置
    var result: Int
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        // Example: sensor 270 and display 90 give (270+90)%360 = 0. Sensor 270 and display 0 give
        // 270, which is mirrored to result0 = 90.
        result = (info.orientation + degrees) % 360
        //前置摄像头反转问题
        val result0 = (360 - result) % 360

        // This model gets an extra 180° turn, so a result0 of 90 becomes 270.
        if (Build.MODEL == "MI 5") {
            result = (result0 + 180) % 360
            camera.setDisplayOrientation(result)
        } else {
            camera.setDisplayOrientation(result0)
        }

    } else { // back-facing
        // Adding 360 keeps the value non-negative. Example: sensor 90 and display 180 give
        // (90-180+360)%360 = 270.
        result = (info.orientation - degrees + 360) % 360
        camera.setDisplayOrientation(result)
    }
}
