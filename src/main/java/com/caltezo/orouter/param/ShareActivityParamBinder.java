/*
 * Copies up to nine optional extras from the inherited bundle onto a ShareActivity. Each is
 * guarded by containsKey, so an absent key leaves that field at its prior value. Strings fall back
 * to "" and booleans to false.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.market.kline.ui.view.ShareActivity;
import com.caltezo.orouter.RouteParamBinder;

public class ShareActivityParamBinder extends RouteParamBinder<ShareActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("share_from")) {
            mObj.shareFrom = mBundle.getString("share_from", "");
        }
        if (mBundle.containsKey("trackParams")) {
            mObj.trackParams = mBundle.getString("trackParams", "");
        }
        if (mBundle.containsKey("path")) {
            mObj.path = mBundle.getString("path", "");
        }
        if (mBundle.containsKey("bitmap")) {
            // getParcelable takes no default, so a present "bitmap" key holding null or a
            // non-Parcelable value sets bitmap to null.
            mObj.bitmap = mBundle.getParcelable("bitmap");
        }
        if (mBundle.containsKey("message")) {
            mObj.message = mBundle.getString("message", "");
        }
        if (mBundle.containsKey("isPopImage")) {
            // The bundle key "isPopImage" fills the isShowing field, so callers must use this key
            // name.
            mObj.isShowing = mBundle.getBoolean("isPopImage", false);
        }
        if (mBundle.containsKey("isCallback")) {
            mObj.isCallBack = mBundle.getBoolean("isCallback", false);
        }
        if (mBundle.containsKey("isClip")) {
            mObj.isClip = mBundle.getBoolean("isClip", false);
        }
        if (mBundle.containsKey("isC2C")) {
            mObj.isC2C = mBundle.getBoolean("isC2C", false);
        }
    }
}
