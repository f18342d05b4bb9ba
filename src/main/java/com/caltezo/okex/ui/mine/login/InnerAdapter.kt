/*
 * Hands a pager its two register pages, phone at position 0 and e-mail at position 1, with titles
 * read once from resources in that same order. Each fragment is built on its first request and the
 * same instance is returned afterwards.
 */
package com.caltezo.okex.ui.mine.login

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.fragment.EmailRegisterFragment
import com.caltezo.okex.ui.mine.login.fragment.PhoneRegisterFragment

/**
 * The register pages: 0 phone, 1 e-mail, in the order of the login tabs.
 */
class InnerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf(context.getString(R.string.phone_number), context.getString(R.string.email_only))

    private val phoneRegisterFragment by lazy { PhoneRegisterFragment() }

    private val emailRegisterFragment by lazy { EmailRegisterFragment() }

    /**
     * Every position other than 1, out-of-range ones included, gets the phone fragment.
     */
    override fun getItem(position: Int): Fragment = if (position == 1) emailRegisterFragment else phoneRegisterFragment

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
