/*
 * Copies the "im_user_id" extra into IMChatActivity.mImUserId once isBindable has set mObj and
 * mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.otc.chat.ui.IMChatActivity;
import com.caltezo.orouter.RouteParamBinder;

public class IMChatActivityParamBinder extends RouteParamBinder<IMChatActivity> {

    @Override
    public void bind() {

    // A null string under the key is stored as "".
    if(mBundle.containsKey("im_user_id")) {
        mObj.mImUserId = mBundle.getString("im_user_id", "");
    }

    }
}
