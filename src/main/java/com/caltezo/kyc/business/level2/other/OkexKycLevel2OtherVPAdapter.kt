/*
 * A view pager adapter that chooses the level-2 KYC pages from the nationality and document type
 * fixed at construction. Nationalities in CountryCodes.getFullProcessCountryIds get four pages:
 * info, address, credentials and address picture. Every other nationality gets two pages: info,
 * then a credentials page picked by document type.
 */
package com.caltezo.kyc.business.level2.other

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.caltezo.kyc.bean.C_TYPE_ID_CARD
import com.caltezo.kyc.bean.C_TYPE_PASSPORT
import com.caltezo.kyc.business.country.CountryCodes
import com.caltezo.kyc.business.level2.other.address.OkexKycLevel2AddressFragment
import com.caltezo.kyc.business.level2.other.addressPic.OkexKycLevel2AddressPicFragment
import com.caltezo.kyc.business.level2.other.credentials.OkexKycLevel2TLCredentialsFragment
import com.caltezo.kyc.business.level2.other.credentials.OkexKycLevel2CredentialsFragment
import com.caltezo.kyc.business.level2.other.info.OkexKycLevel2InfoFragment

class OkexKycLevel2OtherVPAdapter(private var nationalityId: String, private val idDocumentType: Int, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Two-page example: with an ID card and "RU", page 1 is the standard credentials fragment with
     * the flag set. With an ID card and another country, page 1 is the TL variant. With a
     * passport, page 1 is the standard fragment with the flag set.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 -> {
                fragment = OkexKycLevel2InfoFragment.newInstance()
            }
            1 -> {//国籍属于特殊国家的条件下，有地址页
                // count is getCount, so this branch runs again on every call.
                when (count) {
                    2 -> {
                        when (idDocumentType) {
                            C_TYPE_PASSPORT -> {
                                fragment = OkexKycLevel2CredentialsFragment.newInstance(nationalityId, true)
                            }
                            C_TYPE_ID_CARD -> {
                                if (nationalityId == "RU") {
                                    return OkexKycLevel2CredentialsFragment.newInstance(nationalityId, true)
                                } else {
                                    return OkexKycLevel2TLCredentialsFragment.newInstance(nationalityId)
                                }
                            }
                        }
                    }
                    4 -> {
                        fragment = OkexKycLevel2AddressFragment.newInstance()
                    }
                }
            }
            // Positions 2 and 3 only exist when getCount returns 4. Here the credentials fragment
            // is built without the second argument used on the two-page path.
            2,//国籍属于特殊国家的条件下，有地址页
            -> {
                fragment = OkexKycLevel2CredentialsFragment.newInstance(nationalityId)
            }
            3,//国籍属于特殊国家的条件下，有地址页
            -> {
                fragment = OkexKycLevel2AddressPicFragment.newInstance(nationalityId)
            }
        }
        return fragment!!
    }

    /**
     * The country list is looked up on every call, so the page count follows whatever CountryCodes
     * returns at that moment.
     */
    override fun getCount(): Int {
        return if (CountryCodes
                        .getFullProcessCountryIds()
                        .contains(nationalityId)) 4 else 2
    }

}
