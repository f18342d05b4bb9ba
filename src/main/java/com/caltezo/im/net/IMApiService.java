package com.caltezo.im.net;

import android.support.annotation.Keep;

import com.caltezo.core.net.http.BaseResp;
import com.caltezo.im.bean.HuanXinUser;
import com.caltezo.im.bean.UserInfo;

import io.reactivex.Flowable;

/**
 * 聊天账号与用户信息
 */
@Keep
public interface IMApiService {

    /**
     * 当前用户的聊天账号
     */
    Flowable<BaseResp<HuanXinUser>> getIMUserInfo();

    /**
     * 按聊天账号取用户信息
     */
    Flowable<BaseResp<UserInfo>> getUserInfoByIMId(String imId);
}
