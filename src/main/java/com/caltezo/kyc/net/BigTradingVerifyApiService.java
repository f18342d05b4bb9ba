package com.caltezo.kyc.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBean;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBody;
import com.caltezo.kyc.bean.BigTradingVerifyBean;
import com.caltezo.kyc.bean.BigTradingVerifyCheakBean;
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody;
import com.caltezo.kyc.bean.BigTradingVerifyUploadCallBackBody;

import io.reactivex.Flowable;

/**
 * 大宗交易登记认证
 */
@Keep
public interface BigTradingVerifyApiService {

    /**
     * 认证状态（0、4 未认证，1 审核中，2 通过，3 未通过）
     */
    Flowable<BaseResp<BigTradingVerifyCheakBean>> bigTaradingVerifyCheck();

    /**
     * 是否需要认证
     */
    Flowable<BaseResp<BigTradingVerifyBean>> loadBigTaradingVerify();

    /**
     * 开始一次认证
     */
    Flowable<BaseResp<Object>> initBigTaradingVerify();

    /**
     * 取视频上传凭证
     */
    Flowable<BaseResp<BigTradingVerifyAuthBean>> loadBigTaradingVerifyAuth(BigTradingVerifyAuthBody body);

    /**
     * 单个视频上传结果
     */
    Flowable<BaseResp<Integer>> postUploadCallBack(BigTradingVerifyUploadCallBackBody body);

    /**
     * 全部视频上传完成
     */
    Flowable<BaseResp<Integer>> postUploadAllCallBack(BigTradingVerifyUploadAllCallBackBody body);
}
