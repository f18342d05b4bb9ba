package com.caltezo.kyc.net;

import android.support.annotation.Keep;

import com.caltezo.biz.bean.KycListResp;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.CountryBean;
import com.caltezo.kyc.bean.IdCardHoldBody;
import com.caltezo.kyc.bean.ImageInfo;
import com.caltezo.kyc.bean.IntlKycLevel2Body;
import com.caltezo.kyc.bean.KycInfoListBean;
import com.caltezo.kyc.bean.KycLevel3Bean;
import com.caltezo.kyc.bean.KycLevel3Body;
import com.caltezo.kyc.bean.OSSSucceedReq;
import com.caltezo.kyc.bean.OSSVerifyResp;
import com.caltezo.kyc.bean.OkexKycLevel1ChinaBody;
import com.caltezo.kyc.bean.OkexKycLevel1IntlBody;
import com.caltezo.kyc.bean.OkexKycLevel2Bean;
import com.caltezo.kyc.bean.OkexKycLevel2Body;
import com.caltezo.kyc.bean.ProvinceBean;
import com.caltezo.kyc.bean.RecordDisclaimerBean;
import com.caltezo.kyc.bean.RecordUploadAuthBean;
import com.caltezo.kyc.bean.RecordUploadAuthBody;
import com.caltezo.kyc.bean.RecordUploadCallBackBody;
import com.caltezo.kyc.business.IdentityTypeConfigBean;
import com.caltezo.kyc.business.IdentityTypeConfigBody;
import com.caltezo.kyc.business.IntlFaceUrlBean;
import com.caltezo.kyc.business.IntlKycLevel2AddressBody;
import com.caltezo.kyc.business.IntlKycLevel2IdentityBody;
import com.caltezo.kyc.business.IntlKycLevel2InfoBody;

import io.reactivex.Flowable;

import java.util.ArrayList;

@Keep
public interface KycApiService {
    /**
     * 提交Level1认证（国际）
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitOkexKycLevel1Intl(OkexKycLevel1IntlBody body);

    /**
     * 提交Level1认证（中国）
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitOkexKycLevel1China(OkexKycLevel1ChinaBody body);

    /**
     * 加载视频认证人脸url
     *
     * @param sessionId 会话id
     * @return http result
     */
    Flowable<BaseResp<String>> loadFaceUrl(long sessionId);

    /**
     * 加载视频认证人脸url（国际）
     *
     * @param sessionId 会话id
     * @return http result
     */
    Flowable<BaseResp<IntlFaceUrlBean>> loadFaceUrlIntl(long sessionId);

    /**
     * 获取oss认证
     *
     * @return http result
     */
    Flowable<BaseResp<OSSVerifyResp>> getOSSVerify();

    /**
     * 发送文件上传成功的回调
     *
     * @return http result
     */
    Flowable<BaseResp<ImageInfo>> sendOSSSucceed(OSSSucceedReq body);

    /**
     * 发送OCR文件上传成功的回调
     *
     * @return http result
     */
    Flowable<BaseResp<ImageInfo>> sendOSSOCRSucceed(OSSSucceedReq body);

    /**
     * 提交Level2认证
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitOkexKycLevel2(OkexKycLevel2Body body);

    /**
     * 提交Level2：身份证认证
     *
     * @return http result
     */
    Flowable<BaseResp<OkexKycLevel2Bean>> submitOkexKycLevel2IdCard(OkexKycLevel2Body body);

    /**
     * LEVEL2 手持身份证
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitOkexKycLevel2HandIdCard(IdCardHoldBody body);

    /**
     * LEVEL3 人脸识别
     *
     * @return http result
     */
    Flowable<BaseResp<KycLevel3Bean>> sendThirdCallBack(KycLevel3Body body);

    /**
     * 获取省份List
     *
     * @return http result
     */
    Flowable<BaseResp<ArrayList<ProvinceBean>>> loadProvinceList(String countryCode);

    /**
     * 获取国家List
     *
     * @return http result
     */
    Flowable<BaseResp<ArrayList<CountryBean>>> loadCountryList();

    /**
     * 获取认证状态
     *
     * @return http result
     */
    Flowable<BaseResp<KycInfoListBean>> getKycInfo();

    /**
     * 提交国际版信息页
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitIntlKycLevel2Info(IntlKycLevel2InfoBody body);

    /**
     * 获取再认证的相关信息
     *
     * @return http result
     */
    Flowable<BaseResp<KycListResp>> loadKycInfo();

    /**
     * 设置再认证标识
     *
     * @return http result
     */
    Flowable<BaseResp<?>> setReAuthStatus();

    /**
     * 提交国际版地址页
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitIntlKycLevel2Address(IntlKycLevel2AddressBody body);

    /**
     * 提交国际版请求认证页
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitIntlKycLevel2(IntlKycLevel2Body body);

    /**
     * 提交国际版身份页
     *
     * @return http result
     */
    Flowable<BaseResp<String>> submitIntlKycLevel2Identity(IntlKycLevel2IdentityBody body);

    /**
     * 文件上传录像授权
     *
     * @return http result
     */
    Flowable<BaseResp<RecordUploadAuthBean>> loadUploadAuth(RecordUploadAuthBody body);

    /**
     * 文件上传录像上传情况回调
     *
     * @return http result
     */
    Flowable<BaseResp<String>> sendUploadCallBack(RecordUploadCallBackBody body);

    /**
     * 录像声明
     *
     * @return http result
     */
    Flowable<BaseResp<RecordDisclaimerBean>> loadRecordCerInfo();

    /**
     * 身份认证类型配置
     *
     * @return http result
     */
    Flowable<BaseResp<IdentityTypeConfigBean>> loadIdentityTypeConfig(IdentityTypeConfigBody body);

}
