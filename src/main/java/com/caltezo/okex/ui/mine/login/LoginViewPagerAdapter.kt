/*
 * Supplies the login screen's pager with three tabs (phone, e-mail and sub-account), pairing each
 * index with a title read from resources at construction and with a lazily created fragment.
 * getCount follows the titles array, so the titles and the branches of getItem must stay in the
 * same order. The public fragment properties let callers reach the same instances the pager shows.
 */
package com.caltezo.okex.ui.mine.login

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.fragment.EmailLoginFragment
import com.caltezo.okex.ui.mine.login.fragment.PhoneLoginFragment
import com.caltezo.okex.ui.mine.login.fragment.SubLoginFragment

/**
 * @des 登录页Fragment
 */
class LoginViewPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val phoneNumberTitle = context.getString(R.string.phone_number)
    private val emailTitle = context.getString(R.string.email_only)
    private val subAccountTitle = context.getString(R.string.child_account)

    /**
     * Index order here (phone 0, e-mail 1, sub-account 2) must match the branches in getItem.
     */
    private val titles: Array<String> = arrayOf(phoneNumberTitle, emailTitle, subAccountTitle)

    /**
     * Created on first access and reused afterwards, so the pager and callers share one instance.
     */
    val mPhoneLoginFragment: PhoneLoginFragment by lazy { PhoneLoginFragment() }

    val mEmailLoginFragment: EmailLoginFragment by lazy { EmailLoginFragment() }

    val mSubLoginFragment: SubLoginFragment by lazy { SubLoginFragment() }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> mPhoneLoginFragment
            1 -> mEmailLoginFragment
            2 -> mSubLoginFragment
            else -> mPhoneLoginFragment
        }
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Unlike getItem, there is no fallback here: any position outside 0..2 throws.
        return titles[position]
    }


}
