package com.caltezo.kyc.business.level3.video

import android.hardware.Camera

/**
 * An opened camera with the id it was opened under.
 */
class MyCamera(val cameraId: Int, val camera: Camera)
