/*
 * Lets the user pick a country and returns it to the calling fragment. init wires up the search
 * box and the list, then fills the adapter from CountryManager's cached or freshly loaded list.
 * Each text change filters that full list again. A click on a row whose view carries a CountryBean
 * tag sets RESULT_OK with the bean under "key_result" and closes the screen.
 */
package com.caltezo.kyc.business.country

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.dp2px
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration

class KycChoiceCountryActivity : BaseActivity(), TextWatcher,View.OnClickListener {
    override val contentView: Int = R.layout.activity_choice_country_kyc
    private lateinit var search: EditText
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Holds the unfiltered list, so every search starts from all countries; it is null until
     * loading succeeds.
     */
    private var countryList: ArrayList<CountryBean>? = null

    private val mAdapter by lazy { CountryChoiceAdapter(this) }

    public override fun init() {

        search = findViewById(R.id.kyc_choice_country_search)
        search.requestFocus()
        search.addTextChangedListener(this)

        mRecyclerView = findViewById(R.id.kyc_choice_country_rv)
        mRecyclerView.setHasFixedSize(true)
        // 创建默认的线性管理
        mRecyclerView.layoutManager = LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false)
        //分割线
        val lineColor = ContextCompat.getColor(this, R.color.list_divider_color)
        mRecyclerView.addItemDecoration(ColorDividerItemDecoration(lineColor,dp2px(0.5f,getApplicationContext())
                ,dp2px(15f,getApplicationContext()), 0))

        mRecyclerView.adapter = mAdapter

        // No view is passed, so no loading indicator is shown while the list is fetched.
        CountryManager.loadCountryList {
            countryList = it
            mAdapter.setData(it)
        }

    }

    companion object {
        fun startForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.activity, KycChoiceCountryActivity::class.java), requestCode)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // A blank or cleared query restores the full list.
        if (s.isNullOrBlank()) {
            mAdapter.setData(countryList)
        } else {
            // The match is a case-sensitive substring test on displayName: "an" keeps "Japan" but
            // drops "Andorra". If countryList is null, null goes to the adapter.
            mAdapter.setData(countryList?.filter {
                it.displayName.contains(s.toString())
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onClick(v: View) {
        // The tag is read with a safe cast, so clicks on views without a CountryBean tag do
        // nothing.
        val countryBean = v.getTag(R.id.tag_kyc_country_bean) as? CountryBean
        if (countryBean != null) {
            val intent = Intent()
            intent.putExtra("key_result", countryBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
