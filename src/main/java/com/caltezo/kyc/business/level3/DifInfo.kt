package com.caltezo.kyc.business.level3

import android.text.SpannableString
import android.view.View

/**
 * What differs between the steps of a video verification: the step [index], the flow it belongs
 * to ([fromType], the route key; [nationalityId] only for the KYC flow), where the recording is
 * saved ([videoPath]), the guide pages shown before recording ([views]), the button text, the hint
 * shown after recording (empty on the last step), the recording [type] and the "current/total"
 * [step] text.
 */
class DifInfo(
    val index: Int,
    val nationalityId: String? = null,
    val fromType: String,
    val videoPath: String,
    val views: ArrayList<View>,
    val btnText: String,
    val hintTitle: String = "",
    val hintContent: String = "",
    val type: Int,
    val step: SpannableString
)
