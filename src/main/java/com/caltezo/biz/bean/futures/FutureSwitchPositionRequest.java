package com.caltezo.biz.bean.futures;

/**
 * Language: 中文
 * <p/>
 * Description:  切换仓位的网络请求类
 */
public class FutureSwitchPositionRequest {

    public static class FutureSwitchPositionReq {
        public String symbol;
        /**
         * 1 switches cross to fixed and 2 does the reverse. model is sent as text, either
         * cross_margin or fixed_margin.
         */
        public int direction = 1;//1 全仓切逐仓， 2 逐仓切全仓
        public String model = "";//支付方式 全仓： cross_margin   逐仓：fixed_margin
    }

    /**
     * Declares no fields. The reply body is described only in the comment below.
     */
    public static class FutureSwitchPositionRes {
//        resultCode	Integer	0	状态码
//        resultMsg	String	切换成功	错误消息提示
//        model	String	fixed_margin	支付模式：cross_margin全仓，fixed_margin逐仓
    }
}
