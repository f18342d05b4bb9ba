package com.caltezo.biz.bean.futures;

/**
 * Language: 中文
 * <p>
 * Description:设置合约币种key或合约面值 等
 */
public class SetCurrencyAndUnitRequest {

    public static class SetCurrencyAndUnitReq {
        /**
         * bit picks which setting value applies to. value is sent as text ("1" or "0"), not as a
         * number.
         */
        public int bit;// 1:表示设置合约计价币种
        public String value;// value 1:表示人民币，0:表示美金

    }

    //{"currencySymbol":1}
    // {"status":1},
}
