package com.caltezo.otc

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.BaseFragment

class OtcLegalListActivity : BaseActivity() {

    @JvmField
    var type = 0

    val fragmentView: BaseFragment by lazy {
        OtcLegalListFragment.newInstance(type)
    }

    private val fragmentContentId = R.id.fl_container

    override val contentView: Int = R.layout.activity_container

    override fun init() {
        // Must run before fragmentView is first read, because the lazy builds the fragment with
        // whatever type holds then.
        type = intent.getIntExtra("legal_type", 0)
        fragmentManager.beginTransaction().replace(fragmentContentId, fragmentView).commit()
    }
}
