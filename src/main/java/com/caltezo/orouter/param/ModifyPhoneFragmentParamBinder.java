/*
 * Copies the "isBind" argument into ModifyPhoneFragment.isBind once isBindable has set mObj and
 * mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.ModifyPhoneFragment;
import com.caltezo.orouter.RouteParamBinder;

public class ModifyPhoneFragmentParamBinder extends RouteParamBinder<ModifyPhoneFragment> {

    @Override
    public void bind() {

    // A missing key leaves the field's initial value.
    if(mBundle.containsKey("isBind")) {
        mObj.isBind = mBundle.getBoolean("isBind", false);
    }

    }
}
