/*
 * Shows a searchable list of provinces for the country code passed in the launching intent, and
 * returns the tapped province as the activity result. init sets up the search box as a TextWatcher
 * and the RecyclerView with its adapter, then asks ProvinceManager to load the list. The load
 * callback keeps the full list in provinceList and hands it to the adapter. Each text change
 * filters that stored list by displayName and replaces the adapter's data. Rows use this activity
 * as their click listener, so onClick reads the bean from the view tag, sets RESULT_OK with it
 * under "key_result" and finishes.
 */
package com.caltezo.kyc.business.province

import android.app.Activity
import android.content.Intent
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
import com.caltezo.kyc.bean.ProvinceBean
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration

class KycChoiceProvinceActivity : BaseActivity(), TextWatcher, View.OnClickListener {

    override val contentView: Int = R.layout.activity_choice_province_kyc

    private lateinit var search: EditText
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Full unfiltered list, kept so each search filters from the original rather than from the
     * previous result. It stays null until the load callback runs; until then a search passes null
     * and the adapter shows no rows.
     */
    private var provinceList: ArrayList<ProvinceBean>? = null

    private val mAdapter: KycChoiceProvinceRvAdapter by lazy {
        KycChoiceProvinceRvAdapter(this@KycChoiceProvinceActivity)
    }


    override fun init() {

        search = findViewById(R.id.kyc_choice_province_search)
        search.requestFocus()
        search.addTextChangedListener(this)

        mRecyclerView = findViewById(R.id.kyc_choice_province_rv)
        mRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL,
                false)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(ColorDividerItemDecoration(
                ContextCompat.getColor(applicationContext, R.color.list_divider_color),
                dp2px(0.5f, applicationContext),
                ContextCompat.getColor(applicationContext, R.color.list_divider_color),
                dp2px(0.5f, applicationContext),
                0,
                0
        ))

        mRecyclerView.adapter = mAdapter

        ProvinceManager.loadProvinceList(countryCode = intent.getStringExtra("countryCode")) {
            provinceList = it
            mAdapter.setData(it)
        }

    }

    override fun afterTextChanged(editable: Editable?) {
        // Text that is only spaces counts as blank and restores the full list. Other text is
        // matched as a case-sensitive substring, spaces included, so "ab" does not match a name
        // containing "AB".
        if (editable.isNullOrBlank()) {
            //空
            mAdapter.setData(provinceList)
        } else {
            mAdapter.setData(provinceList?.filter {
                it.displayName.contains(editable.toString())
            })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onClick(v: View?) {
        // The adapter's holder sets this tag on bind; a view without a ProvinceBean tag is ignored
        // and the activity stays open.
        val provinceBean = v!!.getTag(R.id.tag_kyc_province_bean) as? ProvinceBean
        if (provinceBean!=null){
            val data = Intent()
            data.putExtra("key_result", provinceBean)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }


    companion object
}
