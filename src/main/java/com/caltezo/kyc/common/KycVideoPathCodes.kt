package com.caltezo.kyc.common

/**
 * Names of the video files the KYC and large-trading recordings are saved under (in the video
 * cache folder, see getVideoCacheFilePath). The recorder and the upload list read the same names.
 */
object KycVideoPathCodes {

    object KycVideoPathType {
        /** Level 3, mainland China users: two clips. */
        fun domesticVideoOne() = "kyc_video_domestic_1.mp4"

        fun domesticVideoTwo() = "kyc_video_domestic_2.mp4"

        /** Level 3, other users: three clips. */
        fun intlVideoOne() = "kyc_video_intl_1.mp4"

        fun intlVideoTwo() = "kyc_video_intl_2.mp4"

        fun intlVideoThree() = "kyc_video_intl_3.mp4"

        /** Large-amount trading verification: two clips. */
        fun firstVideoFileName() = "big_trading_verify_video_1.mp4"

        fun secondVideoFileName() = "big_trading_verify_video_2.mp4"
    }
}
