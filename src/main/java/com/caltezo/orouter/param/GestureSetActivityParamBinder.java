/*
 * Sets stage and exitMode of a GestureSetActivity from the "gesture_type" and "goto" int
 * arguments, so the key names differ from the field names here.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.gesture.GestureSetActivity;
import com.caltezo.orouter.RouteParamBinder;

public class GestureSetActivityParamBinder extends RouteParamBinder<GestureSetActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("gesture_type")) {
        mObj.stage = mBundle.getInt("gesture_type", 0);
    }
    if(mBundle.containsKey("goto")) {
        mObj.exitMode = mBundle.getInt("goto", 0);
    }

    }
}
