/*
 * Shows the outcome screen after a KYC level verification or a large-trading verification,
 * choosing texts, icon and buttons from the argument bundle. Each companion factory writes a
 * "flag" entry, and both initData and onClick use it to pick the same branch, so setup and click
 * handling read the same bundle keys. initView binds the views and fills them once. onResume makes
 * this fragment the click listener for three buttons, and onPause removes it. Button actions
 * either navigate through ORouter to a "main" page path or hand control back to the host through
 * callBack.
 */
package com.caltezo.kyc.business.home

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.BaseFragment
import com.caltezo.kyc.R
import com.caltezo.kyc.config.KycConfig
import com.caltezo.orouter.ORouter

/**
 * Precondition: arguments must be set, as the factories do. Every read uses arguments!! and throws
 * if the fragment was created without a bundle.
 */
class OkexKycResultFragment : BaseFragment(), View.OnClickListener {

    /**
     * These are assigned in initView. Anything that touches them earlier, including onResume,
     * throws UninitializedPropertyAccessException, so initView must run first.
     */
    private lateinit var pageTitle: TextView
    private lateinit var starusIcon: ImageView
    private lateinit var titleTv: TextView
    private lateinit var des1Tv: TextView
    private lateinit var des2Tv: TextView
    private lateinit var bottomBtn: TextView
    private lateinit var leftBtn: TextView
    private lateinit var rightBtn: TextView

    override val layoutId: Int = R.layout.fragment_okex_kyc_result

    /**
     * Set by the host. When it is null, the buttons that rely on the callback do nothing, while
     * the routing buttons still work.
     */
    var callBack: OkexKycResultContract.ResultClickCallBack? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        pageTitle = view.findViewById(R.id.tv_title)
        starusIcon = view.findViewById(R.id.kyc_result_icon)
        titleTv = view.findViewById(R.id.kyc_result_title)
        des1Tv = view.findViewById(R.id.kyc_result_des1)
        des2Tv = view.findViewById(R.id.kyc_result_des2)
        bottomBtn = view.findViewById(R.id.kyc_result_bottom_btn)
        leftBtn = view.findViewById(R.id.kyc_result_left_btn)
        rightBtn = view.findViewById(R.id.kyc_result_right_btn)

        initData()
    }

    private fun initData() {
        // A missing or unknown flag matches neither branch, so the layout stays as inflated.
        when (arguments!!.getString("flag")) {
            FLAG_KYC -> {
                initKycResult()
            }
            FLAG_BIG_TRADING_VERIFY -> {
                initBigTradingVerifyResult()
            }
        }
    }

    /**
     * Reads the flag again instead of caching it, so clicks go to the same branch that initData
     * chose.
     */
    override fun onClick(v: View) {
        when(arguments!!.getString("flag")){
            FLAG_KYC ->{
                onKycClick(v)
            }
            FLAG_BIG_TRADING_VERIFY ->{
                onBigTradingVerifyClick(v)
            }
        }

    }

    private fun initKycResult(){
        // Level picks the page title and, together with status, the button set. Status 0 means
        // success and 1 means failure; any other value leaves the icon, title and buttons
        // untouched.
        val level = arguments!!.getInt("level")//认证等级
        val status = arguments!!.getInt("status")//结果状态
        val des1 = arguments!!.getString("des1")
        val des2 = arguments!!.getString("des2")

        // When the config value is false, the caller's descriptions replace the layout text. When
        // it is true, des1Tv and des2Tv keep whatever the layout holds.
        if (!getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            des1Tv.setText(des1)
            des2Tv.setText(des2)
        }

        // A level outside 1..3 leaves the page title unchanged.
        when(level){
            1 ->{ pageTitle.setText(R.string.kyc_level_one) }
            2 ->{ pageTitle.setText(R.string.kyc_level_two)}
            3 ->{pageTitle.setText(R.string.kyc_level_three)}
        }
        when(status){
            //success
            0 -> {

                starusIcon.setBackgroundResource(R.drawable.icon_idcard_correct_kyc)

                // Level is a format argument, so level 2 gives the success string with 2 filled
                // in.
                titleTv.setText(getString(R.string.kyc_result_title_success,level))

                when(level){
                    1 ->{
                        // The next level number is passed in, so after level 1 succeeds the left
                        // button offers level 2. onKycClick's level 1, status 0 left-button branch
                        // matches this by calling startLevel2FromResultPage.
                        leftBtn.setText(getString(R.string.kyc_result_to_verification,2))
                        rightBtn.setVisibility(View.GONE)
                        bottomBtn.setText(getString(R.string.kyc_result_to_bb))
                    }
                    2 ->{

                        // Any other area value sets none of the three buttons, so they keep their
                        // layout defaults.
                        when(KycConfig.area()){
                            "okex_kyc" -> {
                                leftBtn.setText(getString(R.string.kyc_result_to_fb))
                                rightBtn.setText(getString(R.string.kyc_result_to_bb))
                                rightBtn.setVisibility(View.VISIBLE)
                                bottomBtn.setText(getString(R.string.kyc_result_to_verification,3))
                            }
                            "openex_kyc" -> {
                                leftBtn.setVisibility(View.GONE)
                                rightBtn.setVisibility(View.GONE)
                                bottomBtn.setText(getString(R.string.kyc_result_to_verification,3))
                            }
                        }

                    }
                    3 ->{
                        bottomBtn.setText(getString(R.string.kyc_result_back_app_home))
                        leftBtn.setVisibility(View.GONE)
                        rightBtn.setVisibility(View.GONE)
                    }
                }

            }
            //fail
            1 ->{
                starusIcon.setBackgroundResource(R.drawable.icon_idcard_err_kyc)
                titleTv.setText(getString(R.string.kyc_result_title_fail,level))
                // Only the failure case recolours des1Tv; success keeps the layout colour.
                des1Tv.setTextColor(Color.parseColor("#EE6560"))

                //是否人脸识别
                if(arguments!!.getBoolean("isFace")) {

                    leftBtn.setText(getString(R.string.kyc_result_apply_for_manual))
                    rightBtn.setVisibility(View.GONE)
                    bottomBtn.setText(getString(R.string.kyc_result_continue_face))
                }else{
                    leftBtn.setText(getString(R.string.kyc_result_re_verification))
                    rightBtn.setVisibility(View.GONE)
                    bottomBtn.setText(getString(R.string.kyc_result_back_app_home))
                }
            }
        }
    }

    private fun initBigTradingVerifyResult(){
        when(arguments!!.getInt("status")){
            0->{
                pageTitle.setText(R.string.kyc_verify_success)
                starusIcon.setBackgroundResource(R.drawable.icon_idcard_correct_kyc)
                titleTv.setText(getString(R.string.big_trading_verify_success))
                // The colour string resource is passed as a format argument into HTML markup.
                // fromHtml turns the result into styled text, so the description shows that
                // colour.
                val des1 = Html.fromHtml(
                    getString(R.string.big_trading_verify_success_des, getString(R.string.primary_orange_color))
                )
                des1Tv.setText(des1)

                // Only the left button stays usable here, since the right and bottom ones are
                // gone. That is why onBigTradingVerifyClick handles only kyc_result_left_btn.
                leftBtn.setText(getString(R.string.kyc_result_back_app_home))
                rightBtn.setVisibility(View.GONE)
                bottomBtn.setVisibility(View.GONE)
            }
            1->{
                pageTitle.setText(R.string.kyc_verify_fail)
                starusIcon.setBackgroundResource(R.drawable.icon_idcard_err_kyc)
                titleTv.setText(getString(R.string.big_trading_verify_fail))
                val rejectReason = arguments!!.getString("rejectReason")
                // Shows the rejectReason given to newBigTradingVerifyInstance as plain text.
                des1Tv.setText(rejectReason)

                leftBtn.setText(getString(R.string.kyc_result_re_verification))
                rightBtn.setVisibility(View.GONE)
                bottomBtn.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Reads the same level, status and isFace that initKycResult used, then maps the clicked view
     * id to an action through nested when blocks. For example, level 2, status 1, isFace true and
     * the bottom button calls toFaceFromResultPage. Any combination not listed does nothing.
     */
    private fun onKycClick(view: View){
        val level = arguments!!.getInt("level")//认证等级
        val status = arguments!!.getInt("status")//结果状态
        val isFace = arguments!!.getBoolean("isFace")//是否人脸识别

        when(level){
            1 ->{
                when(status){
                    0->{
                        when(view.id){
                            R.id.kyc_result_bottom_btn ->{

                                // Builds a router for the hosting activity, passes a "path" extra
                                // and navigates to "main". The path value selects the target page.
                                ORouter.create(activity).put("path", "main/spot").nav("main")
                            }
                            R.id.kyc_result_left_btn ->{
                                callBack?.startLevel2FromResultPage()
                            }
                        }
                    }
                    // Level 1 failure ignores isFace: the bottom button always goes home and the
                    // left one restarts level 1.
                    1->{
                        when(view.id){
                            R.id.kyc_result_bottom_btn ->{
                                ORouter.create(activity).put("path", "main/home").nav("main")
                            }
                            R.id.kyc_result_left_btn ->{
                                callBack?.startLevel1FromResultPage()
                            }
                        }
                    }
                }
            }
            2 ->{
                when(status){
                    0->{
                        when(view.id){
                            R.id.kyc_result_bottom_btn ->{
                                callBack?.startLevel3FromResultPage()
                            }
                            R.id.kyc_result_left_btn ->{
                                ORouter.create(activity).put("path", "main/otc").nav("main")
                            }
                            R.id.kyc_result_right_btn ->{
                                ORouter.create(activity).put("path", "main/spot").nav("main")
                            }
                        }
                    }
                    1->{
                        when(view.id){
                            R.id.kyc_result_bottom_btn ->{
                                if(isFace) {
                                    // activity!! would throw if the fragment were detached.
                                    // Listeners are attached only while the fragment is resumed,
                                    // and a resumed fragment is attached.
                                    callBack?.toFaceFromResultPage(activity!!)
                                }else{
                                    ORouter.create(activity).put("path", "main/home").nav("main")
                                }
                            }
                            R.id.kyc_result_left_btn ->{
                                if(isFace) {
                                    callBack?.toManualFromResultPage(activity!!)
                                }else{
                                    callBack?.startLevel2FromResultPage()
                                }
                            }
                        }
                    }
                }
            }
            3 ->{
                when(status){
                    0->{
                        // Level 3 success shows only the bottom button, so that is the only id
                        // handled.
                        when(view.id){
                            R.id.kyc_result_bottom_btn ->{
                                ORouter.create(activity).put("path", "main/home").nav("main")
                            }
                        }
                    }
                    1->{
                        when(view.id){
                            R.id.kyc_result_bottom_btn ->{
                                ORouter.create(activity).put("path", "main/home").nav("main")
                            }
                            R.id.kyc_result_left_btn ->{
                                // On level 3 failure the left button retries level 3 through the
                                // host.
                                callBack?.startLevel3FromResultPage()
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Mirrors initBigTradingVerifyResult: only the left button is handled. It goes home on success
     * and restarts the verification through the callback on failure.
     */
    private fun onBigTradingVerifyClick(view: View){
        when(arguments!!.getInt("status")){
            0->{
                when(view.id){
                    R.id.kyc_result_left_btn ->{
                        ORouter.create(activity).put("path", "main/home").nav("main")
                    }
                }
            }
            1->{
                when(view.id){
                    R.id.kyc_result_left_btn ->{
                        callBack?.startBigTradingVerifyFromResultPage(activity!!)
                    }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Listeners are set on resume and cleared on pause, so clicks are handled only while the
        // fragment is in the foreground.
        bottomBtn.setOnClickListener(this)
        leftBtn.setOnClickListener(this)
        rightBtn.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        bottomBtn.setOnClickListener(null)
        leftBtn.setOnClickListener(null)
        rightBtn.setOnClickListener(null)
    }


    companion object {
        /**
         * These flag values are private, so outside code can only produce them through the
         * factories.
         */
        private const val FLAG_KYC = "kyc"
        private const val FLAG_BIG_TRADING_VERIFY = "big_trading_verify"

        /**
         * Status 0 means success and 1 means failure. des1 and des2 appear only when the dynamic
         * exchange config is off.
         */
        fun newKycInstance(level: Int, isFace: Boolean, status: Int, des1: String, des2: String): OkexKycResultFragment {
            val fragment = OkexKycResultFragment()
            val bundle = Bundle()
            bundle.putString("flag", FLAG_KYC)
            bundle.putInt("level", level)
            bundle.putBoolean("isFace",isFace)
            bundle.putInt("status", status)
            bundle.putString("des1",des1)
            bundle.putString("des2",des2)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Stores no level or isFace, because the large-trading branch never reads them.
         */
        fun newBigTradingVerifyInstance(status: Int, rejectReason: String): OkexKycResultFragment {
            val fragment = OkexKycResultFragment()
            val bundle = Bundle()
            bundle.putString("flag", FLAG_BIG_TRADING_VERIFY)
            bundle.putInt("status", status)
            bundle.putString("rejectReason",rejectReason)
            fragment.arguments = bundle
            return fragment
        }
    }

}
