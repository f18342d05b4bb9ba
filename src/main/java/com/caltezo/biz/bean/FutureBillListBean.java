/*
 * Plain data holders for a paged futures bill query. Req carries the filter and paging fields, and
 * Resp returns a success flag with a list of FutureBillItem records.
 */
package com.caltezo.biz.bean;

import java.util.ArrayList;

public class FutureBillListBean {
    public static class Req {
        public String symbol;
        public String endId;
        public int type;
        public int pageLength;
        /**
         * isMain and isClient start at 0 and 4 unless the caller overwrites them, so a Req built
         * without setting them still carries these values.
         */
        public int isMain = 0;
        public int isClient = 4;
    }

    public static class Resp {
        public boolean result;
        public ArrayList<FutureBillItem> record;
    }

    public static class FutureBillItem {
        public String contractName;//合约名
        public long id;//变动id
        public long contractId;//合约id
        public int type;//变化类型
        public String typeName;//变化类型描述
        public String profit;//变动盈亏
        public long objectId;//目标id
        public long createDate;//变化创建时间戳
        public int contractAmount;//变动持仓数量
        public int symbol;//币种id
        public int userId;//用户id
    }
}
